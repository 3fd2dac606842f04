/*
 * Builds a page-editing panel: a toolbar of select, highlight, delete, zoom, properties and rotate
 * buttons above a scroll pane that holds the canvas, plus a right-click popup with edit, copy,
 * paste and delete. Most editing methods read and change two pieces of canvas state, the object
 * list from canvas.getData() and the selection model, then call canvas.redrawImage() so the
 * picture matches the change. copy only touches the shared ClipBoard singleton, and text entry is
 * handed to TextEdit, which overlays a field on the canvas. setData must run before the rotate
 * buttons are used, because they call reload on the stored PagePreview.
 */
package valdetor.pdf.editor.page;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.AbstractList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import valdetor.pdf.editor.pg.PagePreview;
import valdetor.swing.JScrollPaneUtil;
import valdetor.swing.Message;
import valdetor.swing.images.o5;

public class PageEditor extends JPanel {

    /**
     * Preview passed to setData: its data becomes the canvas content, and reload() is called on it
     * after each rotation. It is null until setData runs.
     */
    PagePreview pp;

    /**
     * Creates new form PageEditor
     */
    public PageEditor() {
        initComponents();
        // initComponents must run first, because it creates sp, which is still null before then.
        JScrollPaneUtil.setup(sp);
    }

    /**
     * Stores the preview, loads its data into the canvas, then queues a relayout and repaint on
     * the Swing event thread so the scroll pane picks up the canvas size for the new page.
     * Exceptions from getData or canvas.setData go to the caller. pp is assigned before either
     * call, so after such a failure pp is already replaced while the canvas keeps its old data.
     */
    public void setData(PagePreview pp) throws Exception {
        this.pp = pp;
        canvas.setData(pp.getData());
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // invalidate before validate forces the layout to be recomputed even if the panel
                // was marked valid.
                PageEditor.this.invalidate();
                PageEditor.this.validate();
                PageEditor.this.repaint();
            }
        });
    }

    /**
     * Removes each selected object from the page data, then clears the selection so it no longer
     * refers to removed objects, then redraws. With nothing selected, only the redraw has an
     * effect.
     */
    public void delete() {
        for (VisualObject o : canvas.getSelectionModel().getSelected()) {
            canvas.getData().remove(o);
        }
        canvas.getSelectionModel().clearSelection();
        canvas.redrawImage();
    }

    /**
     * Opens the property editor only when exactly one object is selected; with zero or several
     * selected nothing happens. The redraw afterwards shows whatever editProperties changed.
     */
    public void editProperties() {
        if ((canvas.getSelectionModel().getSelected() != null)
                && (canvas.getSelectionModel().getSelected().size() == 1)) {
            canvas.getSelectionModel().getSelected().get(0).editProperties(PageEditor.this);
            canvas.redrawImage();
        }
    }

    /**
     * Clears the selection first so it ends up holding exactly the objects in the data list, with
     * no leftovers.
     */
    public void selectAll() {
        canvas.getSelectionModel().clearSelection();
        for (VisualObject o : canvas.getData().getVisualObjects()) {
            canvas.getSelectionModel().add(o);
        }
        canvas.redrawImage();
    }

    /**
     * Clears the shared clipboard first so it holds only the current selection; with nothing
     * selected it ends up empty. Clones are made on paste, not here. No redraw is needed because
     * the page itself is unchanged.
     */
    public void copy() {
        ClipBoard.getInstance().clear();
        for (VisualObject o : canvas.getSelectionModel().getSelected()) {
            ClipBoard.getInstance().add(o);
        }
    }

    /**
     * Adds a fresh clone of each clip to the page and to the selection, so pasting the same clips
     * twice yields separate objects. The selection is not cleared first, so previously selected
     * objects stay selected alongside the pasted ones, and no position offset is applied here.
     */
    public void paste() {
        for (VisualObject o : ClipBoard.getInstance().getClips()) {
            VisualObject oNew = o.cloneVO();
            canvas.getData().add(oNew);
            canvas.getSelectionModel().add(oNew);
        }
        canvas.redrawImage();
    }

    /**
     * Places a clone of each selected object one object-height above it, then makes the clones the
     * new selection so that repeating the command stacks further copies. Example: an object at y
     * 100 with height 20 gets a clone at y 80, and a second call gives y 60. Clones are gathered
     * in a separate list because the selection being looped over is cleared only after the loop.
     */
    public void copyUp() {
        AbstractList<VisualObject> copies = new Vector<VisualObject>();
        for (VisualObject o : canvas.getSelectionModel().getSelected()) {
            VisualObject clone = o.cloneVO();
            // The offset is the source's own height, so the copy sits edge to edge with it, with
            // no gap and no overlap.
            clone.setY(o.getY() - o.getHeight());
            clone.commit();
            copies.add(clone);
            canvas.getData().add(clone);
        }
        canvas.getSelectionModel().clearSelection();
        for (VisualObject o : copies) {
            canvas.getSelectionModel().add(o);
        }
        canvas.redrawImage();
    }

    /**
     * Same steps as copyUp but shifted by plus one height: y 100 with height 20 gives a clone at y
     * 120.
     */
    public void copyDown() {
        AbstractList<VisualObject> copies = new Vector<VisualObject>();
        for (VisualObject o : canvas.getSelectionModel().getSelected()) {
            VisualObject clone = o.cloneVO();
            clone.setY(o.getY() + o.getHeight());
            clone.commit();
            copies.add(clone);
            canvas.getData().add(clone);
        }
        canvas.getSelectionModel().clearSelection();
        for (VisualObject o : copies) {
            canvas.getSelectionModel().add(o);
        }
        canvas.redrawImage();
    }

    /**
     * Same pattern along x: an object at x 50 with width 30 gets a clone at x 20.
     */
    public void copyLeft() {
        AbstractList<VisualObject> copies = new Vector<VisualObject>();
        for (VisualObject o : canvas.getSelectionModel().getSelected()) {
            VisualObject clone = o.cloneVO();
            clone.setX(o.getX() - o.getWidth());
            clone.commit();
            copies.add(clone);
            canvas.getData().add(clone);
        }
        canvas.getSelectionModel().clearSelection();
        for (VisualObject o : copies) {
            canvas.getSelectionModel().add(o);
        }
        canvas.redrawImage();
    }

    /**
     * Mirror of copyLeft: x 50 with width 30 gives a clone at x 80.
     */
    public void copyRight() {
        AbstractList<VisualObject> copies = new Vector<VisualObject>();
        for (VisualObject o : canvas.getSelectionModel().getSelected()) {
            VisualObject clone = o.cloneVO();
            clone.setX(o.getX() + o.getWidth());
            clone.commit();
            copies.add(clone);
            canvas.getData().add(clone);
        }
        canvas.getSelectionModel().clearSelection();
        for (VisualObject o : copies) {
            canvas.getSelectionModel().add(o);
        }
        canvas.redrawImage();
    }

    /**
     * Opens an in-place text field over the single selected object and appends text to its current
     * value. With zero or several objects selected, or a selected object of an unlisted ID,
     * nothing happens.
     */
    public void editText(String text) {
        if (canvas.getSelectionModel().getSelected().size() == 1) {
            VisualObject vo = canvas.getSelectionModel().getSelected().get(0);
            // text-bearing object types, frozen or not
            if ((vo.getObjectID() == 1
                    || vo.getObjectID() == 4
                    || vo.getObjectID() == 6
                    || vo.getObjectID() == 7)) {
                // ID 5 and its frozen form 8 are not in the list above, so those highlights cannot
                // be typed into from here. TextEdit attaches its field to the root pane in its
                // constructor, so no reference to it needs to be kept.
                TextEdit te = new TextEdit(PageEditor.this, vo);
                te.append(text);
            }
        }
    }

    /**
     * Used by TextEdit, which reads the canvas density, content offset and screen position to
     * place its field.
     */
    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Moves the single selection to the next object in data order, wrapping around to the first.
     * voNext starts as the first object and is replaced only when an element follows the selected
     * one. Example: with [A, B, C], selecting B gives C; selecting C ends the loop without a
     * break, so A is chosen.
     */
    public void next() {
        if (canvas.getSelectionModel().getSelected().size() == 1) {
            VisualObject voNext = canvas.getData().getVisualObjects().get(0);
            VisualObject vo = canvas.getSelectionModel().getSelected().get(0);
            boolean bFound = false;
            for (VisualObject voT : canvas.getData().getVisualObjects()) {
                if (bFound) {
                    voNext = voT;
                    break;
                }
                // Identity comparison: the selected instance itself must be in the list, and an
                // equal copy does not match.
                if (vo == voT) {
                    bFound = true;
                }
            }
            if (voNext == null) {
                voNext = canvas.getData().getVisualObjects().get(0);
            }
            canvas.getSelectionModel().clearSelection();
            canvas.getSelectionModel().add(voNext);

            canvas.redrawImage();
        }
    }

    /**
     * Moves the single selection to the previous object, wrapping around to the last. voNext
     * starts as the last object and tracks each element seen before the selected one. Example:
     * with [A, B, C], selecting B stops the loop at B with voNext = A; selecting A breaks at once,
     * leaving C.
     */
    public void prev() {
        if (canvas.getSelectionModel().getSelected().size() == 1) {
            VisualObject voNext = canvas.getData().getVisualObjects().get(canvas.getData().getVisualObjects().size() - 1);
            VisualObject vo = canvas.getSelectionModel().getSelected().get(0);
            for (VisualObject voT : canvas.getData().getVisualObjects()) {
                if (vo == voT) {
                    break;
                }
                voNext = voT;
            }
            canvas.getSelectionModel().clearSelection();
            canvas.getSelectionModel().add(voNext);
            canvas.redrawImage();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // The popup is built here but never added to the panel; it only appears through click.
        popup = new JPopupMenu();
        miPEdit = new JMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        miPCopy = new JMenuItem();
        miPPaste = new JMenuItem();
        miPDelete = new JMenuItem();
        jPanel1 = new JPanel();
        cmdPointer = new JButton();
        cmdHighlight = new JButton();
        cmdDelete = new JButton();
        cmdZoomIn = new JButton();
        cmdZoomOut = new JButton();
        cmdProperties = new JButton();
        cmdRotateLeft = new JButton();
        cmdRotateRight = new JButton();
        sp = new JScrollPane();
        jPanel2 = new JPanel();
        canvas = new Canvas();

        miPEdit.setText("Edit Properties");
        miPEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                miPEditActionPerformed(evt);
            }
        });
        popup.add(miPEdit);
        popup.add(jSeparator3);

        miPCopy.setText("Copy");
        miPCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                miPCopyActionPerformed(evt);
            }
        });
        popup.add(miPCopy);

        miPPaste.setText("Paste");
        miPPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                miPPasteActionPerformed(evt);
            }
        });
        popup.add(miPPaste);

        miPDelete.setText("Delete");
        miPDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                miPDeletedelete(evt);
            }
        });
        popup.add(miPDelete);

        // The toolbar goes at PAGE_START and the scroll pane in CENTER, so the scroll pane takes
        // all the remaining space.
        setLayout(new BorderLayout());

        // The zero gaps keep the toolbar buttons flush against each other.
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        cmdPointer.setIcon(new ImageIcon(getClass().getResource("/valdetor/pdf/editor/page/Pointer.gif")));
        cmdPointer.setToolTipText("Select Tool");
        // Each toolbar button is non-focusable, so clicking it leaves keyboard focus where it was.
        cmdPointer.setFocusable(false);
        cmdPointer.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdPointer.setMargin(new Insets(0, 0, 0, 0));
        cmdPointer.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdPointer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPointerActionPerformed(evt);
            }
        });
        jPanel1.add(cmdPointer);

        cmdHighlight.setIcon(new ImageIcon(getClass().getResource("/valdetor/pdf/editor/page/Hilight.gif")));
        cmdHighlight.setToolTipText("Highlight tool");
        cmdHighlight.setFocusable(false);
        cmdHighlight.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdHighlight.setMargin(new Insets(0, 0, 0, 0));
        cmdHighlight.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdHighlight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdHighlightActionPerformed(evt);
            }
        });
        jPanel1.add(cmdHighlight);

        cmdDelete.setIcon(o5.getIcon(24, "o5:delete"));
        cmdDelete.setToolTipText("Remove selected");
        cmdDelete.setFocusable(false);
        cmdDelete.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdDelete.setMargin(new Insets(0, 0, 0, 0));
        cmdDelete.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDeleteActionPerformed(evt);
            }
        });
        jPanel1.add(cmdDelete);

        cmdZoomIn.setIcon(o5.getIcon(24, "o5:zoom_in"));
        cmdZoomIn.setToolTipText("Zoom in ");
        cmdZoomIn.setFocusable(false);
        cmdZoomIn.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdZoomIn.setMargin(new Insets(0, 0, 0, 0));
        cmdZoomIn.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdZoomIn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdZoomInActionPerformed(evt);
            }
        });
        jPanel1.add(cmdZoomIn);

        cmdZoomOut.setIcon(o5.getIcon(24, "o5:zoom_out"));
        cmdZoomOut.setToolTipText("Zoom out");
        cmdZoomOut.setFocusable(false);
        cmdZoomOut.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdZoomOut.setMargin(new Insets(0, 0, 0, 0));
        cmdZoomOut.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdZoomOut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdZoomOutActionPerformed(evt);
            }
        });
        jPanel1.add(cmdZoomOut);

        cmdProperties.setIcon(o5.getIcon(24, "o5:table_properties"));
        cmdProperties.setToolTipText("Hilight properties");
        cmdProperties.setFocusable(false);
        cmdProperties.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdProperties.setMargin(new Insets(0, 0, 0, 0));
        cmdProperties.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdPropertiesActionPerformed(evt);
            }
        });
        jPanel1.add(cmdProperties);

        cmdRotateLeft.setIcon(o5.getIcon(24, "o5:rotate_left"));
        cmdRotateLeft.setToolTipText("Rotate Left");
        cmdRotateLeft.setFocusable(false);
        cmdRotateLeft.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdRotateLeft.setMargin(new Insets(0, 0, 0, 0));
        cmdRotateLeft.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdRotateLeft.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdRotateLeftActionPerformed(evt);
            }
        });
        jPanel1.add(cmdRotateLeft);

        cmdRotateRight.setIcon(o5.getIcon(24, "o5:rotate_right"));
        cmdRotateRight.setToolTipText("Rotate Right");
        cmdRotateRight.setFocusable(false);
        cmdRotateRight.setHorizontalTextPosition(SwingConstants.CENTER);
        cmdRotateRight.setMargin(new Insets(0, 0, 0, 0));
        cmdRotateRight.setVerticalTextPosition(SwingConstants.BOTTOM);
        cmdRotateRight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdRotateRightActionPerformed(evt);
            }
        });
        jPanel1.add(cmdRotateRight);

        add(jPanel1, BorderLayout.PAGE_START);

        // FlowLayout lets the canvas keep its preferred size instead of stretching to fill the
        // viewport, so the scroll pane scrolls when the page is larger than the view.
        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The listener is on the canvas only, so clicks on jPanel2's padding around it open
        // neither the popup nor the editor.
        canvas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                click(evt);
            }
        });
        jPanel2.add(canvas);

        sp.setViewportView(jPanel2);

        add(sp, BorderLayout.CENTER);
    }

    /**
     * Sets the new-item ID to -1 for the Select Tool. The highlight button below sets 1, which
     * VisualHighlight treats as the unfrozen form of its first type.
     */
    private void cmdPointerActionPerformed(ActionEvent evt) {
        canvas.getData().setNewItemID(-1);
    }

    private void cmdHighlightActionPerformed(ActionEvent evt) {
        canvas.getData().setNewItemID(1);
    }

    private void cmdDeleteActionPerformed(ActionEvent evt) {
        delete();
    }

    /**
     * A zoom failure is reported through Message.msg instead of being thrown out of the event
     * handler.
     */
    private void cmdZoomInActionPerformed(ActionEvent evt) {
        try {
            canvas.zoomIn();
        } catch (Exception ex) {
            Message.msg(this, "Error zooming in", ex);
        }
    }

    private void cmdZoomOutActionPerformed(ActionEvent evt) {
        try {
            canvas.zoomOut();
        } catch (Exception ex) {
            Message.msg(this, "Error zooming out", ex);
        }
    }

    private void cmdPropertiesActionPerformed(ActionEvent evt) {
        editProperties();
    }

    private void miPEditActionPerformed(ActionEvent evt) {
        editProperties();
    }

    private void miPCopyActionPerformed(ActionEvent evt) {
        copy();
    }

    private void miPPasteActionPerformed(ActionEvent evt) {
        paste();
    }

    private void miPDeletedelete(ActionEvent evt) {
        delete();
    }

    /**
     * The right button (BUTTON3) opens the popup at the click point, in canvas coordinates. A left
     * double-click edits the properties of the single selected object. Any other click does
     * nothing here.
     */
    private void click(MouseEvent evt) {
        if (evt.getButton() == MouseEvent.BUTTON3) {
            popup.show(canvas, evt.getX(), evt.getY());
        } else if (evt.getButton() == MouseEvent.BUTTON1) {
            if (evt.getClickCount() == 2) {
                editProperties();
            }
        }
    }

    /**
     * Rotates the canvas by -90, then reloads the stored preview. Both calls share one try, so a
     * failing rotate skips the reload. pp must already have been set by setData.
     */
    private void cmdRotateLeftActionPerformed(ActionEvent evt) {
        try {
            canvas.rotate(-90);
            pp.reload();
        } catch (Exception ex) {
            Message.msg(this, "Error zooming out", ex);
        }
    }

    /**
     * Same steps as rotate left, but with +90.
     */
    private void cmdRotateRightActionPerformed(ActionEvent evt) {
        try {
            canvas.rotate(90);
            pp.reload();
        } catch (Exception ex) {
            Message.msg(this, "Error zooming out", ex);
        }
    }

    // Variables declaration
    private Canvas canvas;
    private JButton cmdDelete;
    private JButton cmdHighlight;
    private JButton cmdPointer;
    private JButton cmdProperties;
    private JButton cmdRotateLeft;
    private JButton cmdRotateRight;
    private JButton cmdZoomIn;
    private JButton cmdZoomOut;
    private JMenuItem miPCopy;
    private JMenuItem miPPaste;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPopupMenu.Separator jSeparator3;
    private JMenuItem miPDelete;
    private JMenuItem miPEdit;
    private JPopupMenu popup;
    private JScrollPane sp;
}
