/*
 * Shows one page as a thumbnail panel with a notes label, a select checkbox, a right-click menu
 * and a drop strip at the bottom. It wraps a PageData made from the given file and passes moves,
 * inserts, view selection and the dirty flag to the owning EditorPanel. The image loads lazily:
 * two MonitorLabels call loadView when they paint, which queues one ImageLoader through the panel,
 * and the loader later calls setIcon on the event thread. Dragging the thumbnail carries this
 * preview, and a preview or File dropped on the strip is moved or inserted after this page.
 */
package valdetor.pdf.editor.pg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import valdetor.pdf.editor.EditorPanel;
import valdetor.pdf.editor.PageData;
import valdetor.swing.FileDialog;
import valdetor.swing.Message;
import valdetor.swing.dnd.Dragger;
import valdetor.swing.dnd.Dropper;

public class PagePreview extends javax.swing.JPanel 
{

	/**
	 * Owning editor, which receives page moves and inserts, view selection, the dirty flag, load
	 * tasks and divider resizes.
	 */
	EditorPanel ep;
	float nZoom = 0.25f;
	String strSource;
	/**
	 * Whether this page is the one picked for viewing; it sets the border colour and is separate
	 * from the checkbox.
	 */
	boolean bSelected = false;
	PageData data;
	/**
	 * Removal is only a mark shown in the label and menu; the preview stays in place and can be
	 * restored.
	 */
	boolean bRemoved = false;
	
    /** Creates new form PagePreview */
    public PagePreview(EditorPanel epP,File f,String strSource) throws Exception
    {
		ep = epP;
		// A failure in PageData propagates out of this constructor, so no preview is made.
		data = new PageData(f);
		this.strSource = strSource;
        // Must run before the lines below, which use the labels and panels it creates.
        initComponents();
        updateLabel();
        // One label sits under the thumbnail and one under the top bar; the first to paint starts
        // loading, and bLoaded makes later paints do nothing.
        pnlMonitor.add(new MonitorLabel(this));
        pnlTop.add(new MonitorLabel(this), BorderLayout.SOUTH);
        
        // The dragged object is this preview itself; dropSuccess does nothing, because the move is
        // made by the drop target through the editor panel.
        new Dragger(lblView)
        {
        	@Override
        	public Object getSelected()
        	{
        		return PagePreview.this;
        	}
        	
        	@Override
        	public void dropSuccess(Object item, boolean deletedSource)
        	{
        		
        	}
        };
        
        pnlDrop.setBorder(null);
		// Another preview dropped here is moved after this page and a dropped File is inserted
		// after it; any other object is ignored.
		new Dropper(pnlDrop)
		{
			@Override
			public void process(Object o) throws Exception
			{
				if( o instanceof PagePreview )
					ep.moveAfter((PagePreview) o, PagePreview.this);
				else if( o instanceof File )
					ep.insertAfter((File)o, PagePreview.this);
					
			}
		};
    }

	/**
	 * A checked select box counts as a pending change, as does any change in the page data.
	 */
	public boolean isDirty()
	{
		return cbSelected.isSelected() || data.isDirty();
	}

	/**
	 * Hides only the checkbox; its checked state stays and still counts in isSelected and isDirty.
	 */
	public void setSelectable(boolean b)
	{
		cbSelected.setVisible(b);
	}
	
	public void setDroppable(boolean b)
	{
		lblDropHere.setVisible(b);
	}
	
	/**
	 * Cyan two-pixel border for the viewed page, black otherwise; the border is replaced on every
	 * call.
	 */
	public void setSelectedToView(boolean b)
	{
		bSelected = b;
		if( bSelected )
			pnlFrame.setBorder(BorderFactory.createLineBorder(Color.CYAN, 2));
		else
			pnlFrame.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
	}
	
	public boolean isSelectedToView()
	{
		return bSelected;
	}
	
	public void setRemoved( boolean b )
	{
		// Marks the editor dirty even when b matches the current state; the menu text then offers
		// the opposite action.
		ep.setDirty(true);
		bRemoved = b;
		miRemove.setText( b ? "Restore Page" : "Remove Page" );
		updateLabel();
	}

	public boolean isRemoved()
	{
		return bRemoved;
	}

	
	public void setSelected(boolean b)
	{
		cbSelected.setSelected(b);
	}

	public boolean isSelected()
	{
		return cbSelected.isSelected();
	}
	
	public void updateLabel()
	{
		if( bRemoved )
			lblNotes.setText("** REMOVED ** " + strSource);
		else
			lblNotes.setText(strSource);
	}
	
	public File getRenderedFile() throws Exception
	{
		return data.getRenderedFile();
	}
	
	public List<File> getSelectedAreaImage() throws Exception
	{
		return data.getSelectedAreaImage();
	}
	
	public PageData getData()
	{
		return data;
	}
	
	/**
	 * Set before the task is queued, so repeated paints queue at most one loader; it stays true if
	 * loading fails, so only reload tries again.
	 */
	boolean bLoaded = false;
	void loadView()
	{
		if( 		!bLoaded				)
		{
			bLoaded = true;
			ep.addTask( new ImageLoader(this));
		}
	}
	
	public void reload()
	{
		bLoaded=false;
		loadView();
	}
	
	/**
	 * Called by ImageLoader on the event thread; invalidate and validate lay the panel out again
	 * for the new icon size before the editor adjusts its divider.
	 */
	public void setIcon(Icon icon)
	{
		lblView.setIcon(icon);
		invalidate();
		validate();
		repaint();
		ep.resizeDivider();
	}
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        popup = new javax.swing.JPopupMenu();
        miMoveUp = new javax.swing.JMenuItem();
        miMoveDown = new javax.swing.JMenuItem();
        miAppendFile = new javax.swing.JMenuItem();
        miRemove = new javax.swing.JMenuItem();
        pnlFrame = new javax.swing.JPanel();
        pnlTop = new javax.swing.JPanel();
        lblNotes = new javax.swing.JLabel();
        cbSelected = new javax.swing.JCheckBox();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        lblView = new javax.swing.JLabel();
        pnlMonitor = new javax.swing.JPanel();
        pnlDrop = new javax.swing.JPanel();
        lblDropHere = new javax.swing.JLabel();

        miMoveUp.setText("Move Up");
        miMoveUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveUp(evt);
            }
        });
        popup.add(miMoveUp);

        miMoveDown.setText("Move Down");
        miMoveDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveDown(evt);
            }
        });
        popup.add(miMoveDown);

        miAppendFile.setText("Select file to add");
        miAppendFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                appendFile(evt);
            }
        });
        popup.add(miAppendFile);

        miRemove.setText("Remove");
        miRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleRemoved(evt);
            }
        });
        popup.add(miRemove);

        setLayout(new java.awt.BorderLayout());

        pnlFrame.setLayout(new java.awt.BorderLayout());

        pnlTop.setLayout(new java.awt.BorderLayout());

        lblNotes.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblNotes.setText("Page");
        pnlTop.add(lblNotes, java.awt.BorderLayout.CENTER);

        cbSelected.setText("Select");
        pnlTop.add(cbSelected, java.awt.BorderLayout.WEST);

        pnlFrame.add(pnlTop, java.awt.BorderLayout.PAGE_START);
        pnlFrame.add(jPanel3, java.awt.BorderLayout.LINE_END);
        pnlFrame.add(jPanel4, java.awt.BorderLayout.LINE_START);

        lblView.setIcon(new javax.swing.ImageIcon(getClass().getResource("/valdetor/pdf/editor/pg/NotReady200.png"))); // NOI18N
        lblView.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lblView.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                click(evt);
            }
        });
        jPanel5.add(lblView);

        pnlFrame.add(jPanel5, java.awt.BorderLayout.CENTER);
        pnlFrame.add(pnlMonitor, java.awt.BorderLayout.SOUTH);

        add(pnlFrame, java.awt.BorderLayout.CENTER);

        pnlDrop.setBackground(new java.awt.Color(204, 204, 204));
        pnlDrop.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        lblDropHere.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14)); // NOI18N
        lblDropHere.setForeground(new java.awt.Color(255, 255, 255));
        lblDropHere.setText("Drop Here");
        pnlDrop.add(lblDropHere);

        // The strip's label is shown or hidden by setDroppable, while the strip itself stays a
        // drop target.
        add(pnlDrop, java.awt.BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void click(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_click
		// The left button picks this page for viewing; any other button, such as the right, opens
		// the menu at the click point.
		if( evt.getButton() == MouseEvent.BUTTON1 )
			ep.selectPage(this);
		else
			popup.show(lblView, evt.getX(), evt.getY());
    }//GEN-LAST:event_click

    private void moveUp(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moveUp
		ep.moveUp(this);
    }//GEN-LAST:event_moveUp

    private void moveDown(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moveDown
		ep.moveDown(this);
    }//GEN-LAST:event_moveDown

    private void appendFile(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_appendFile
    		try
		{
			File[] files = FileDialog.selectFilesWithExtension(this, "Select files to add ...", "PDF", new String[]{"pdf"});
			if( files != null )
			{
				// The index is read once, before the loop, and every file goes right after this
				// page. The files are taken last first, so they end up in the order chosen.
				int nIndex = ep.getIndexOf(this);
				// With A, B and C chosen, C goes after this page, then B goes before C, then A
				// before B, giving A, B, C.
				for( int n = files.length - 1; n >= 0; n-- )
					ep.insertAfter(files[n], nIndex);
			}
		}
		catch( Exception ex )
		{
			// Any failure, in the dialog or in an insert, is shown to the user; files inserted
			// before it stay.
			Message.msg(this, "Error adding file", ex);
		}
    }//GEN-LAST:event_appendFile

    private void toggleRemoved(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toggleRemoved
		setRemoved( !isRemoved() );
    }//GEN-LAST:event_toggleRemoved


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox cbSelected;
    private javax.swing.JLabel lblDropHere;
    private javax.swing.JPanel pnlFrame;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JLabel lblNotes;
    private javax.swing.JLabel lblView;
    private javax.swing.JMenuItem miAppendFile;
    private javax.swing.JMenuItem miMoveDown;
    private javax.swing.JMenuItem miMoveUp;
    private javax.swing.JMenuItem miRemove;
    private javax.swing.JPanel pnlDrop;
    private javax.swing.JPanel pnlMonitor;
    private javax.swing.JPanel pnlTop;
    private javax.swing.JPopupMenu popup;
    // End of variables declaration//GEN-END:variables

}
