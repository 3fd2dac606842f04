/*
 * Modal dialog that edits the border colour and border thickness of one VisualObject, with a
 * preview swatch. activate builds it, loads the object through setValues and shows it; setVisible
 * blocks until OK or Cancel disposes it. The colour button and the size combo change only the
 * fields colorBorder and nBorderSize, and each change redraws the preview through updateBorder.
 * Only OK writes those fields and the preview colours back to the object through getValues. "Set
 * As Default" stores the same two fields in preferences without touching the object.
 */
package valdetor.pdf.editor.page;

import java.awt.Color;

import javax.swing.BorderFactory;

public class HighlightProperties_line extends javax.swing.JDialog
{

  /**
   * Object being edited; it stays null when activate gets no object, and then OK writes nothing.
   */
  VisualObject vo = null;

  /**
   * Working copies of the border settings. They start as null and 0 and are filled only by
   * setValues.
   */
  Color        colorBorder;
  int          nBorderSize;

  /**
   * Creates new form HighlightProperties_line
   */
  public HighlightProperties_line(java.awt.Window parent)
  {
    super(parent);
    initComponents();
  }

  public static void activate(java.awt.Component cmp, VisualObject vo)
  {
    // No dialog is shown when no window encloses cmp.
    HighlightProperties_line dlg = null;
    if (valdetor.swing.Locate.locateWindow(cmp) != null)
    {
      dlg = new HighlightProperties_line(valdetor.swing.Locate.locateWindow(cmp));
      try
      {
        if (vo != null)
        {
          dlg.setValues(vo);
        }
        // Enter triggers OK and Escape triggers Cancel, so both keys go through the same handlers
        // as the buttons.
        valdetor.swing.Dialog.setDefaultAndESCButtons(dlg, dlg.cmdOk, dlg.cmdCancel);
        valdetor.swing.Position.centerWindowOnWindow(dlg, cmp);
        // The dialog is modal, so this call returns only after OK, Cancel or closing the window
        // disposes it.
        dlg.setVisible(true);
      }
      catch (java.lang.Exception ex)
      {
        dlg = null;
        valdetor.swing.Message.msg(cmp, "Error activating form", ex);
      }
    }
  }

  void setValues(VisualObject vo)
  {
    this.vo = vo;
    lblExample.setBackground(vo.getBackgroundColor());
    lblExample.setForeground(vo.getForegroundColor());
    // Both fields are set before the combo. Selecting the combo item can fire borderSize, which
    // parses the size back and calls updateBorder with colorBorder.
    nBorderSize = vo.getBorderSize();
    colorBorder = vo.getBorderColor();
    cmbBorderSize.setSelectedItem(String.valueOf(nBorderSize));
    updateBorder();
  }

  void updateBorder()
  {
    // A size of 0 or below removes the border. For example, size 3 with red gives a 3-pixel red
    // line around the swatch.
    if (nBorderSize <= 0)
    {
      pnlExample.setBorder(null);
    }
    else
    {
      pnlExample.setBorder(BorderFactory.createLineBorder(colorBorder, nBorderSize));
    }
    // A new border changes the panel's insets, so the preview is laid out again and then
    // repainted.
    pnlPreview.invalidate();
    pnlPreview.validate();
    pnlPreview.repaint();
  }

  /**
   * Copies the preview label's colors and the border fields into vo. Without an object there is
   * nothing to write back.
   */
  void getValues()
  {
    if (vo == null)
    {
      return;
    }
    vo.setBackgroundColor(lblExample.getBackground());
    vo.setForegroundColor(lblExample.getForeground());
    vo.setBorderColor(colorBorder);
    vo.setBorderSize(nBorderSize);
    lblExample.setBackground(colorBorder);
  }
  
  
  /**
   * Stores the border colour and size under the keys that a new line reads.
   */
  void saveDefaults()
  {
    valdetor.pref.Preferences.set("istad.chs.submittals.CHSC_HIGHLIGHT_LINE.BorderColorR", colorBorder.getRed());
    valdetor.pref.Preferences.set("istad.chs.submittals.CHSC_HIGHLIGHT_LINE.BorderColorG", colorBorder.getGreen());
    valdetor.pref.Preferences.set("istad.chs.submittals.CHSC_HIGHLIGHT_LINE.BorderColorB", colorBorder.getBlue());
    valdetor.pref.Preferences.set("istad.chs.submittals.CHSC_HIGHLIGHT_LINE.Border", nBorderSize);
  }

  private void initComponents()
  {
    bgVertical = new javax.swing.ButtonGroup();
    bgHorizontal = new javax.swing.ButtonGroup();
    jPanel1 = new javax.swing.JPanel();
    cmdOk = new javax.swing.JButton();
    cmdCancel = new javax.swing.JButton();
    cmdDefault = new javax.swing.JButton();
    jPanel2 = new javax.swing.JPanel();
    jPanel3 = new javax.swing.JPanel();
    pnlPreview = new javax.swing.JPanel();
    pnlExample = new javax.swing.JPanel();
    lblExample = new javax.swing.JLabel();
    jLabel5 = new javax.swing.JLabel();
    jLabel6 = new javax.swing.JLabel();
    jLabel7 = new javax.swing.JLabel();
    jLabel8 = new javax.swing.JLabel();
    jPanel5 = new javax.swing.JPanel();
    jPanel10 = new javax.swing.JPanel();
    jLabel9 = new javax.swing.JLabel();
    cmdBorderColor = new javax.swing.JButton();
    cmbBorderSize = new javax.swing.JComboBox();

    // Closing the window disposes it without calling getValues, which has the same effect as
    // Cancel.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Highlight Properties");
    setModal(true);
    addWindowListener(new java.awt.event.WindowAdapter()
    {
      public void windowOpened(java.awt.event.WindowEvent evt)
      {
        opened(evt);
      }
    });

    jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    cmdOk.setText("Ok");
    cmdOk.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdOkActionPerformed(evt);
      }
    });

    jPanel1.add(cmdOk);

    cmdCancel.setText("Cancel");
    cmdCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdCancelActionPerformed(evt);
      }
    });

    jPanel1.add(cmdCancel);

    cmdDefault.setText("Set As Default");
    cmdDefault.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdDefaultActionPerformed(evt);
      }
    });

    jPanel1.add(cmdDefault);

    getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

    jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

    pnlPreview.setBorder(javax.swing.BorderFactory.createTitledBorder("Preview"));
    pnlPreview.setLayout(new java.awt.BorderLayout());

    // This black 3-pixel border is only the initial look; setValues replaces it through
    // updateBorder.
    pnlExample.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 3));
    pnlExample.setLayout(new java.awt.GridLayout(1, 0));

    lblExample.setText("    ");
    lblExample.setOpaque(true);
    pnlExample.add(lblExample);

    pnlPreview.add(pnlExample, java.awt.BorderLayout.CENTER);

    // The four blank labels only pad the swatch on each side, using their preferred sizes.
    jLabel5.setText(" ");
    jLabel5.setPreferredSize(new java.awt.Dimension(20, 50));
    pnlPreview.add(jLabel5, java.awt.BorderLayout.WEST);

    jLabel6.setText(" ");
    jLabel6.setPreferredSize(new java.awt.Dimension(20, 14));
    pnlPreview.add(jLabel6, java.awt.BorderLayout.EAST);

    jLabel7.setText(" ");
    jLabel7.setPreferredSize(new java.awt.Dimension(20, 14));
    pnlPreview.add(jLabel7, java.awt.BorderLayout.PAGE_START);

    jLabel8.setText(" ");
    jLabel8.setPreferredSize(new java.awt.Dimension(20, 14));
    pnlPreview.add(jLabel8, java.awt.BorderLayout.SOUTH);

    jPanel3.add(pnlPreview);

    jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Highlight"));
    jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.Y_AXIS));

    jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

    jLabel9.setText("Border:  ");
    jPanel10.add(jLabel9);

    cmdBorderColor.setText("Color");
    cmdBorderColor.setMargin(new java.awt.Insets(0, 4, 0, 4));
    cmdBorderColor.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdBorderColorActionPerformed(evt);
      }
    });

    jPanel10.add(cmdBorderColor);

    // The combo is editable, so the user can type sizes outside the 0–4 list. borderSize parses
    // whatever text is selected.
    cmbBorderSize.setEditable(true);
    cmbBorderSize.setModel(new javax.swing.DefaultComboBoxModel(new String[]
    { "0", "1", "2", "3", "4" }));
    cmbBorderSize.setPreferredSize(new java.awt.Dimension(40, 20));
    cmbBorderSize.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        borderSize(evt);
      }
    });

    jPanel10.add(cmbBorderSize);

    jPanel5.add(jPanel10);

    jPanel3.add(jPanel5);

    jPanel2.add(jPanel3);

    getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

    pack();
  }

  private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)
  {
    // Nothing is written back, so the object keeps its state from before the dialog opened.
    dispose();
  }

  private void cmdOkActionPerformed(java.awt.event.ActionEvent evt)
  {
    // getValues must run before dispose so the object gets the values shown in the dialog.
    getValues();
    dispose();
  }

  private void cmdBorderColorActionPerformed(java.awt.event.ActionEvent evt)
  {
    // the chooser returns null when cancelled; keep the current color then
    Color color = javax.swing.JColorChooser.showDialog(this, "Border", colorBorder);
    if (color != null)
    {
      colorBorder = color;
    }
    // The preview is redrawn even when the chooser was cancelled and the colour is unchanged.
    updateBorder();
  }

  private void borderSize(java.awt.event.ActionEvent evt)
  {
    // The parsed value, including 0 or a negative one, goes straight into nBorderSize, and
    // updateBorder handles values of 0 or below.
    nBorderSize = valdetor.math.Integer.parse((String) cmbBorderSize.getSelectedItem());
    updateBorder();
  }

  private void opened(java.awt.event.WindowEvent evt)
  {
  }

    private void cmdDefaultActionPerformed(java.awt.event.ActionEvent evt) {
      saveDefaults();
    }

  private javax.swing.ButtonGroup bgHorizontal;
  private javax.swing.ButtonGroup bgVertical;
  private javax.swing.JComboBox cmbBorderSize;
  private javax.swing.JButton cmdBorderColor;
  private javax.swing.JButton cmdCancel;
  private javax.swing.JButton cmdDefault;
  private javax.swing.JButton cmdOk;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel jLabel8;
  private javax.swing.JLabel jLabel9;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel10;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JLabel lblExample;
  private javax.swing.JPanel pnlExample;
  private javax.swing.JPanel pnlPreview;
}
