/*
 * Drag source for a Swing component: a gesture asks the subclass for the item and wraps it in a
 * Transferable that offers only the JVM-local flavour. A successful drop then calls dropSuccess,
 * saying whether it was a move. Dropper accepts the same flavour and passes the object reference
 * on directly.
 */
package valdetor.swing.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

import javax.swing.JComponent;

/**
 * Starts a drag of getSelected(), as an object of this JVM, from the component and reports the
 * finished drop through dropSuccess.
 */
public abstract class Dragger {

	/**
	 * The flavour of an object handed within this JVM, read back by Dropper.
	 */
	public static final DataFlavor LOCAL_OBJECT = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object", "Local object");

	public Dragger(JComponent cmp) {
		// Copy and move gestures on the component both lead to dragGestureRecognized.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(cmp, DnDConstants.ACTION_COPY_OR_MOVE, this::dragGestureRecognized);
	}

	public abstract Object getSelected();

	public abstract void dropSuccess(Object item, boolean deletedSource);

	void dragGestureRecognized(DragGestureEvent dge) {
		Object item = getSelected();
		// With nothing selected, no drag starts.
		if (item == null)
			return;
		// The item is captured at the gesture, so a later change of selection does not alter what
		// is dropped or reported.
		dge.startDrag(DragSource.DefaultMoveDrop, new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { LOCAL_OBJECT };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return LOCAL_OBJECT.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return item;
			}
		}, new DragSourceAdapter() {
			@Override
			public void dragDropEnd(DragSourceDropEvent dsde) {
				// A failed or cancelled drop reports nothing; deletedSource is true only for a
				// move, telling the subclass it may remove the original.
				if (dsde.getDropSuccess())
					dropSuccess(item, dsde.getDropAction() == DnDConstants.ACTION_MOVE);
			}
		});
	}
}
