package valdetor.pdf.editor.pg;

import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * This label's first paint starts the preview's lazy image load.
 */
public class MonitorLabel extends JLabel
{

	PagePreview pp;
	public MonitorLabel(PagePreview pgParent)
	{
		super.setText(".");
		pp = pgParent;
	}
	
	// painting means the label became visible, so the preview can be loaded
	@Override
	public void paint(Graphics g)
	{
		// Because super.paint is not called, the "." text is never drawn.
		pp.loadView();
	}
	
}
