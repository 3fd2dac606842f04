/*
 * Swing panel that shows a PDF as a column of page previews on the left and an editor for the
 * chosen page on the right. setValues splits the file into one-page files on a background thread,
 * then adds one PagePreview per page on the event thread. Moving, inserting and removing pages
 * change the order and flags of pnlPages' children and mark the panel dirty. getAssembledPDF
 * merges the pages not marked removed, in child order, into a new file, or returns the original
 * file when nothing changed.
 */
package valdetor.pdf.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.ScrollPaneConstants;

import valdetor.io.TempFile;
import valdetor.pdf.PDFAssemble;
import valdetor.pdf.PDFSplitter;
import valdetor.pdf.editor.page.PageEditor;
import valdetor.pdf.editor.pg.PagePreview;
import valdetor.swing.JScrollPaneUtil;
import valdetor.swing.Message;
import valdetor.util.ThreadBottle;

public class EditorPanel extends javax.swing.JPanel {

	/**
	 * The PDF last given to setValues; getAssembledPDF returns it when nothing changed and
	 * otherwise names the merged file after it.
	 */
	File file;

	JLabel lblLoading = new JLabel(".... Please wait .... Loading all pages .... ....");
	/**
	 * Created on the first selection of a page and removed again when a selection finds no page.
	 */
	PageEditor pgedit = null;
	/**
	 * Panel-level flag only; isDirty also asks each preview.
	 */
	boolean bDirty = false;
	ThreadBottle tb;
	
	/**
	 * Applied to each preview as it is created, so changing it later leaves existing previews as
	 * they are.
	 */
	boolean bSetSelectable = true;

	boolean bSetDroppable = true;
	
	public void setSelectable(boolean b) {
		bSetSelectable = b;
	}
	public void setDroppable(boolean b) {
		bSetDroppable = b;
	}
	
	/** Creates new form EditorPanel */
	public EditorPanel() {
		initComponents();
		JScrollPaneUtil.setup(scroll);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		tb = new ThreadBottle("PDF Editor Image Loader", 4);
		tb.setAutoStop(true);
		split.setDividerLocation(250);
	}
	/**
	 * Stored by setLastPreviewClick and only read back through the two getters.
	 */
	PagePreview ppLast = null;
	boolean bRemove = true;
	
	public void setLastPreviewClick(PagePreview pp, boolean bRemove) {
		ppLast = pp;
		this.bRemove = bRemove;
	}
	/**
	 * Widens the divider to the widest page child and never narrows it: with the divider at 250, a
	 * widest child of 310 gives 310, and one of 200 leaves it at 250.
	 */
	public void resizeDivider() {
		int nMaxWidth = split.getDividerLocation();
		for(Component cmp : pnlPages.getComponents()) {
			if(nMaxWidth < cmp.getWidth()) {
				nMaxWidth = cmp.getWidth();
			}
		}
		split.setDividerLocation(nMaxWidth);
	}
	public PagePreview getLastPreviewClickPage() {
		return ppLast;
	}
	public boolean getLastPreviewClickRemove() {
		return bRemove;
	}
	/**
	 * Queues the task and calls start on every add.
	 */
	public void addTask(Runnable r) {
		tb.add(r);
		tb.start();
	}
	/**
	 * The previews are asked only when the panel flag is false, and the loop stops at the first
	 * dirty one.
	 */
	public boolean isDirty() {
		boolean bDirtyRC = bDirty;
		if(bDirtyRC == false) {
			for(Component cmp : pnlPages.getComponents()) {
				if(cmp instanceof PagePreview) {
					PagePreview pp = (PagePreview)cmp;
					if(pp.isDirty()) {
						bDirtyRC = true;
						break;
					}
				}
			}
		}
		return bDirtyRC;
	}
	public void setDirty(boolean b) {
		bDirty = b;
	}
	/**
	 * Takes a 0-based child index and casts it, so it throws ClassCastException while the loading
	 * label sits at that index.
	 */
	public PagePreview getPageByIndex(int nPage) {
		return (PagePreview)pnlPages.getComponent(nPage);
	}
	public int getPageIndex(PagePreview pp) {
		int nIndex = -1;
		for(int n = 0; n < pnlPages.getComponentCount(); n++) {
			Component cmp = pnlPages.getComponent(n);
			if(cmp == pp) {
				nIndex = n;
				break;
			}
		}
		return nIndex;
	}
	/**
	 * Returns at once; the previews appear later, when the Loader thread has finished splitting.
	 */
	public void setValues(File f) throws Exception {
		
		file = f;
		pnlPages.removeAll();
		pnlPages.add(lblLoading);
		Thread th = new Thread(new Loader(),"PDF Editor Panel Loader");
		th.start();
	}
	public class Loader implements Runnable {
		@Override
		public void run() {
			try {
				PDFSplitter sp = new PDFSplitter(file);
				sp.process();
				
				// The previews are added on the event thread, which paints and handles the user's
				// actions; only the splitting above runs on this thread.
				javax.swing.SwingUtilities.invokeAndWait(() -> {
					try {
						int nPage = 1;
						for(File fP : sp.getPages()) {
							PagePreview pp = new PagePreview(EditorPanel.this, fP, "Page # " + nPage);
							pp.setDroppable(bSetDroppable);
							pp.setSelectable(bSetSelectable);
							pnlPages.add(pp);
							// The first page is selected as soon as it is added, so the editor
							// opens on page 1.
							if(nPage == 1) {
								selectPage(pp);
							}
							nPage++;
						}
						// The label stays first among the children until every preview is in, so
						// until then a child index is one higher than the page's position.
						pnlPages.remove(lblLoading);
						pnlPageOuter.invalidate();
						pnlPageOuter.validate();
						pnlPageOuter.repaint();
						// Loading is not an edit, so the flag is cleared after the previews are
						// built.
						setDirty(false);
					} catch (Exception ex) {
						Message.msg(EditorPanel.this, "Error loading editor", ex);
					}
				});
				
			} catch (Exception ex) {
				
				Message.msg(EditorPanel.this, "Error loading editor", ex);
				
			}
		}
	}
	/** Selects the page with the given 1-based number */
	public void selectPage(int n) {
		// Only PagePreview children are counted, so the loading label is skipped: selectPage(3)
		// makes n 2 and picks the third preview. A number out of range selects nothing and removes
		// the editor. Unlike the other overload, the editor is filled right here, on the caller's
		// thread.
		n--;
		PagePreview ppSelected = null;
		int nPage = 0;
		for(Component cmp : pnlPages.getComponents()) {
			if(cmp instanceof PagePreview) {
				PagePreview pp = (PagePreview)cmp;
				pp.setSelectedToView(n == nPage);
				if(n == nPage) {
					ppSelected = pp;
				}
				nPage++;
			}
		}
		if(ppSelected != null) {
			if(pgedit == null) {
				pgedit = new PageEditor();
				pnlEditor.add(pgedit, BorderLayout.CENTER);
			}
			try {
				pgedit.setData(ppSelected);
			} catch (Exception ex) {
				Message.msg(this, "Error starting page editor", ex);
			}
		} else {
			if(pgedit != null) {
				pnlEditor.remove(pgedit);
				pgedit = null;
			}
		}
		invalidate();
		validate();
		repaint();
	}
	/**
	 * Passing null clears every view selection and removes the editor.
	 */
	public void selectPage(PagePreview ppSelected) {
		for(Component cmp : pnlPages.getComponents()) {
			if(cmp instanceof PagePreview) {
				PagePreview pp = (PagePreview)cmp;
				pp.setSelectedToView(pp == ppSelected);
			}
		}
		if(ppSelected != null) {
			if(pgedit == null) {
				pgedit = new PageEditor();
				pnlEditor.add(pgedit, BorderLayout.CENTER);
			}
			// The editor is copied into a final local because pgedit can be replaced or set to
			// null before the queued task runs.
			final PageEditor edShow = pgedit;
			// The editor is filled later on the event thread, so that loading the page does not
			// block the caller, and pages picked in a row are shown in the order they were picked.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					try {
						edShow.setData(ppSelected);
					} catch (Exception ex) {
						Message.msg(EditorPanel.this, "Error starting page editor", ex);
					}
				}
			});
		} else {
			if(pgedit != null) {
				pnlEditor.remove(pgedit);
				pgedit = null;
			}
		}
		invalidate();
		validate();
		repaint();
	}
	public int getSelectedPage() {
		int n = -1;
		for(int nIndex = 0; nIndex < pnlPages.getComponentCount(); nIndex++) {
			// Gives the 1-based position of the last selected preview, or -1 if none is selected.
			// Other children, such as the loading label, are passed over.
			Component cmp = pnlPages.getComponent(nIndex);
			if((cmp instanceof PagePreview) && ((PagePreview)cmp).isSelectedToView()) {
				n = nIndex + 1;
			}
		}
		return n;
	}
	/**
	 * n > 0 means a page is selected, and n below the child count means it is not the last child.
	 * With five pages, page 3 leads to selectPage(4), and page 5 does nothing.
	 */
	public void nextPage() {
		int n = getSelectedPage();
		if((n > 0) && (n < pnlPages.getComponentCount())) {
			selectPage(n + 1);
		}
	}
	public void prevPage() {
		// n is the number of the page before the selected one: page 1 gives 0 and no selection
		// gives -2, and both leave the selection unchanged.
		int n = getSelectedPage() - 1;
		if(n > 0) {
			selectPage(n);
		}
	}
	public int getIndexOf(PagePreview ppReference) {
		int n = -1;
		for(int nIndex = 0; nIndex < pnlPages.getComponentCount(); nIndex++) {
			Component cmp = pnlPages.getComponent(nIndex);
			if(cmp == ppReference) {
				n = nIndex;
				break;
			}
		}
		return n;
	}
	/**
	 * The moving page is removed before the reference is looked up, so the index already leaves it
	 * out. With children A B C D, moving A after C gives B C D with C at 1, and A goes in at 2: B
	 * C A D.
	 */
	public void moveAfter(PagePreview ppMoving, PagePreview ppReference) {
		pnlPages.remove(ppMoving);
		int nIndex = getIndexOf(ppReference);
		if(nIndex >= 0) {
			pnlPages.add(ppMoving, nIndex+1);
			pnlPageOuter.invalidate();
			pnlPageOuter.validate();
			pnlPageOuter.repaint();
			setDirty(true);
		}
	}
	public void moveUp(PagePreview pp) {
		int n = getIndexOf(pp);
		if(n > 0) {
			pnlPages.remove(pp);
			pnlPages.add(pp,n-1);
			pnlPageOuter.invalidate();
			pnlPageOuter.validate();
			pnlPageOuter.repaint();
			setDirty(true);
		}
	}
	public void moveDown(PagePreview pp) {
		int n = getIndexOf(pp);
		// n + 1 below the child count keeps the last child from moving down.
		if((n >= 0) && (n+1 < pnlPages.getComponentCount())) {
			pnlPages.remove(pp);
			pnlPages.add(pp,n+1);
			pnlPageOuter.invalidate();
			pnlPageOuter.validate();
			pnlPageOuter.repaint();
			setDirty(true);
		}
	}
	/**
	 * Nothing is inserted, and the dirty flag is unchanged, when ppReference is not a child.
	 */
	public void insertAfter(File file, PagePreview ppReference) throws Exception {
		int nIndex = getIndexOf(ppReference);
		if(nIndex >= 0) {
			insertAfter(file, nIndex);
			setDirty(true);
		}
	}
	/**
	 * Splits the file on the caller's thread. Each page goes in at ++nIndex, so the pages keep
	 * their order after the given index: with index 2 and three pages, they land at 3, 4 and 5,
	 * and an index of -1 puts them at the top.
	 */
	public void insertAfter(File file, int nIndex) throws Exception {
		PDFSplitter sp = new PDFSplitter(file);
		sp.process();
		int nPage = 1;
		for(File fP : sp.getPages()) {
			PagePreview pp = new PagePreview(EditorPanel.this, fP, file.getName() + " pg " + nPage);
			pnlPages.add(pp, ++nIndex);
			pp.setDroppable(bSetDroppable);
			pp.setSelectable(bSetSelectable);
			nPage++;
			setDirty(true);
		}
		pnlPageOuter.invalidate();
		pnlPageOuter.validate();
		pnlPageOuter.repaint();
	}
	public File getAssembledPDF() throws Exception {
		// When nothing changed, the same File given to setValues is returned and no merge runs.
		if(isDirty()) {
			File fileNew = TempFile.createTempFile(file.getName());
			PDFAssemble asm = new PDFAssemble(fileNew);
			for(Component cmp : pnlPages.getComponents()) {
				if(cmp instanceof PagePreview) {
					PagePreview pp = (PagePreview)cmp;
					if(!pp.isRemoved()) {
						asm.add(pp.getRenderedFile());
					}
				}
			}
			asm.close();
			return fileNew;
		}
		return file;
	}
	/**
	 * Concatenates each preview's list in panel order, and does not check whether a page is marked
	 * removed.
	 */
	public List<File> getSelectedAreaImages() throws Exception {
		List<File> al = new ArrayList<File>();
		for(Component cmp : pnlPages.getComponents()) {
			if(cmp instanceof PagePreview) {
				PagePreview pp = (PagePreview)cmp;
				al.addAll(pp.getSelectedAreaImage());
			}
		}
		return al;
	}
	/**
	 * Only marks pages; they stay in the panel and are left out by getAssembledPDF.
	 */
	public void removeAllPages() throws Exception {
		for(Component cmp : pnlPages.getComponents()) {
			if(cmp instanceof PagePreview) {
				PagePreview pp = (PagePreview)cmp;
				pp.setRemoved(true);
			}
		}
	}
	public void restoreAllPages() throws Exception {
		for(Component cmp : pnlPages.getComponents()) {
			if(cmp instanceof PagePreview) {
				PagePreview pp = (PagePreview)cmp;
				pp.setRemoved(false);
			}
		}
	}
	/**
	 * Unselected pages are marked removed and every selection is cleared afterwards; a selected
	 * page that was already removed stays removed.
	 */
	public void keepSelected() throws Exception {
		for(Component cmp : pnlPages.getComponents()) {
			if(cmp instanceof PagePreview) {
				PagePreview pp = (PagePreview)cmp;
				if(pp.isSelected() == false) {
					pp.setRemoved(true);
					pp.setSelected(false);
				} else {
					pp.setSelected(false);
				}
			}
		}
	}
	public void removeSelected() throws Exception {
		for(Component cmp : pnlPages.getComponents()) {
			if(cmp instanceof PagePreview) {
				PagePreview pp = (PagePreview)cmp;
				if(pp.isSelected()) {
					pp.setRemoved(true);
					pp.setSelected(false);
				}
			}
		}
	}
	/**
	 * Uses isSelected, the selection that keepSelected and removeSelected act on, not the view
	 * selection that drives the editor.
	 */
	public boolean hasSelected() {
		boolean bSelected = false;
		for(Component cmp : pnlPages.getComponents()) {
			if(cmp instanceof PagePreview) {
				PagePreview pp = (PagePreview)cmp;
				if(pp.isSelected()) {
					bSelected = true;
					break;
				}
			}
		}
		return bSelected;
	}
	
    /**
     * Builds a split pane: the left side scrolls pnlPageOuter, which holds pnlPages in the center
     * between two empty side panels, and the right side holds pnlEditor, which receives the page
     * editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        split = new javax.swing.JSplitPane();
        scroll = new javax.swing.JScrollPane();
        pnlPageOuter = new javax.swing.JPanel();
        pnlPages = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        pnlEditor = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        pnlPageOuter.setLayout(new java.awt.BorderLayout());

        // The Y axis stacks previews top to bottom in child order, which is the page order that
        // getAssembledPDF merges.
        pnlPages.setLayout(new javax.swing.BoxLayout(pnlPages, javax.swing.BoxLayout.Y_AXIS));

        pnlPageOuter.add(pnlPages, java.awt.BorderLayout.CENTER);

        pnlPageOuter.add(jPanel1, java.awt.BorderLayout.WEST);

        pnlPageOuter.add(jPanel2, java.awt.BorderLayout.EAST);

        scroll.setViewportView(pnlPageOuter);

        split.setLeftComponent(scroll);

        pnlEditor.setLayout(new java.awt.BorderLayout());

        split.setRightComponent(pnlEditor);

        add(split, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel pnlEditor;
	private javax.swing.JPanel pnlPageOuter;
	private javax.swing.JPanel pnlPages;
	private javax.swing.JScrollPane scroll;
	private javax.swing.JSplitPane split;
	}
