package valdetor.swing.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;

import valdetor.util.Debug;

/**
 * Accepts drops on the component: an object of this JVM (see Dragger) is passed to process, and
 * each File of a dropped file list is passed to process in turn.
 */
public abstract class Dropper {

	public Dropper(JComponent cmp) {
		new DropTarget(cmp, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent dtde) {
				Dropper.this.drop(dtde);
			}
		}, true);
	}

	public abstract void process(Object o) throws Exception;

	void drop(DropTargetDropEvent dtde) {
		Transferable t = dtde.getTransferable();
		boolean bLocal = t.isDataFlavorSupported(Dragger.LOCAL_OBJECT);
		if (!bLocal && !t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			dtde.rejectDrop();
			return;
		}
		boolean bDone = false;
		try {
			dtde.acceptDrop(bLocal ? DnDConstants.ACTION_MOVE : DnDConstants.ACTION_COPY);
			if (bLocal) {
				process(t.getTransferData(Dragger.LOCAL_OBJECT));
			} else {
				for (Object o : (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor))
					process((File) o);
			}
			bDone = true;
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		dtde.dropComplete(bDone);
	}
}
