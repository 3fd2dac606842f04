/*
 * Turns mouse and keyboard input on a Canvas into selection, moving, resizing and creation of
 * VisualObjects. The constructor registers this instance as all three listener types, and
 * stopEdits removes them. A left press selects the object under the point, creates a new one, or
 * starts a rubber band, storing the press point in the canvas's selection model. Drags measure
 * every delta from that stored point and apply it to all selected objects. Release commits the
 * selection model. Mouse moves pick a cursor from the object's hit code, and arrow keys nudge the
 * selection one unit at a time.
 */
package valdetor.pdf.editor.page;

/**
 * mouse interation with the objects in the drawing canvas
 *
 */
public class MouseEdits implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener, java.awt.event.KeyListener
{
  /**
   * One shared instance per cursor shape; each setCursor call reuses these instances.
   */
  static final java.awt.Cursor        csrCROSS   = new java.awt.Cursor(java.awt.Cursor.CROSSHAIR_CURSOR);

  static final java.awt.Cursor        csrNORTH   = new java.awt.Cursor(java.awt.Cursor.N_RESIZE_CURSOR);
  static final java.awt.Cursor        csrSOUTH   = new java.awt.Cursor(java.awt.Cursor.S_RESIZE_CURSOR);
  static final java.awt.Cursor        csrWEST    = new java.awt.Cursor(java.awt.Cursor.W_RESIZE_CURSOR);
  static final java.awt.Cursor        csrEAST    = new java.awt.Cursor(java.awt.Cursor.E_RESIZE_CURSOR);

  static final java.awt.Cursor        csrNW      = new java.awt.Cursor(java.awt.Cursor.NW_RESIZE_CURSOR);
  static final java.awt.Cursor        csrNE      = new java.awt.Cursor(java.awt.Cursor.NE_RESIZE_CURSOR);
  static final java.awt.Cursor        csrSW      = new java.awt.Cursor(java.awt.Cursor.SW_RESIZE_CURSOR);
  static final java.awt.Cursor        csrSE      = new java.awt.Cursor(java.awt.Cursor.SE_RESIZE_CURSOR);

  static final java.awt.Cursor        csrMOVE    = new java.awt.Cursor(java.awt.Cursor.MOVE_CURSOR);

  static final java.awt.Cursor        csrHAND    = new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR);
  static final java.awt.Cursor        csrTEXT    = new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR);
  static final java.awt.Cursor        csrWAIT    = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
  static final java.awt.Cursor        csrDEFAULT = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);

  /**
  * the drawing panel
  */
  Canvas                              canvas;

  
  /**
   * class constructur - sets mouse and keyboard listeners in the drawing canvas
   */
  public MouseEdits(Canvas canvas)
  {
    this.canvas = canvas;
    canvas.setCursor(csrDEFAULT);
      
    // From here on, every mouse, motion and key event on the canvas reaches this instance until
    // stopEdits is called.
    canvas.addMouseListener(this);
    canvas.addMouseMotionListener(this);
    canvas.addKeyListener(this);
  }

  /**
   * end mouse and keyboard listeners
   */
  public void stopEdits()
  {
    canvas.setCursor(csrDEFAULT);
    
    canvas.removeMouseListener(this);
    canvas.removeMouseMotionListener(this);
    canvas.removeKeyListener(this);
  }
  
  public void rebildImage()
  {
  }
  
  @Override
  public void mouseClicked(java.awt.event.MouseEvent e)
  {
    // Clicking gives the canvas focus so that keyPressed receives the arrow keys.
    if (!canvas.hasFocus())
    {
      canvas.requestFocus();
    }
  }

  @Override
  public void mouseEntered(java.awt.event.MouseEvent e)
  {
  }

  @Override
  public void mouseExited(java.awt.event.MouseEvent e)
  {
  }

  @Override
  public void mousePressed(java.awt.event.MouseEvent e)
  {
    if (e.getButton() == java.awt.event.MouseEvent.BUTTON1)
    {
      java.awt.Point p = canvas.fromScreenToDrawing(e.getPoint());
      // Any earlier rubber band is dropped on each left press, even one outside the drawing.
      canvas.getSelectionModel().clearSelectionRubber();
      if (p != null)
      {
        VisualObject voPrimary = canvas.getData().getItemAt(p.x, p.y);
        if (voPrimary != null)
        {
          // Holding Ctrl keeps the current selection and adds the hit object as the primary one.
          if (!e.isControlDown())
          {
            canvas.getSelectionModel().clearSelection();
          }
          canvas.getSelectionModel().addPrimary(p, voPrimary);
        }
        else
        {
          // When nothing is under the point, the data may create an item there. If it returns
          // null, the press starts a rubber-band selection instead.
          voPrimary = canvas.getData().newItemAt(p.x, p.y);
          if (voPrimary != null)
          {
            canvas.getSelectionModel().addPrimaryNewItem(p, voPrimary);
          }
          else
          {
            canvas.getSelectionModel().setSelectionRubberStart(p);
          }   
        }
        canvas.redrawImage();
      }
    }
  }

  @Override
  public void mouseReleased(java.awt.event.MouseEvent e)
  {
    // Runs for any button and also after a press outside the drawing; the selection model decides
    // what committing means.
    canvas.getSelectionModel().commit();
    canvas.redrawImage();
  }

  @Override
  public void mouseDragged(java.awt.event.MouseEvent e)
  {
    VisualObject voPrimary = canvas.getSelectionModel().getPrimarySelection();
    if (voPrimary != null)
    {
      java.awt.Point p = canvas.fromScreenToDrawing(e.getPoint());
      if (p != null)
      {
        int nHitPrimary = canvas.getSelectionModel().getPrimarySelectionWhere();
        java.awt.Point pHitPrimary = canvas.getSelectionModel().getPrimarySelectionPoint();
        // The delta is measured from the press point, not from the previous drag event. For
        // example, a press at (100,50) and a drag to (110,45) give (10,-5).
        int nDeltaX = p.x - pHitPrimary.x;
        int nDeltaY = p.y - pHitPrimary.y;
        for (VisualObject vo : canvas.getSelectionModel().getSelected())
        {
          // The primary object's hit code (edge, corner or whole) is applied to every selected
          // object, so all of them resize or move the same way.
          vo.update(nHitPrimary, nDeltaX, nDeltaY);
        }
        canvas.redrawImage();
      }
    }
    else if (canvas.getSelectionModel().getSelectionRubber() != null)
    {
      java.awt.Point p = canvas.fromScreenToDrawing(e.getPoint());
      if (p != null)
      {
        canvas.getSelectionModel().setSelectionRubberEnd(p);
        java.awt.Rectangle r = canvas.getSelectionModel().getSelectionRubber();
        
        // remove adjusted elements
        canvas.getSelectionModel().clearSelection();
        
        // re add new selections
        for (VisualObject o : canvas.getData().getVisualObjects())
        {
          if (o.intersects(r))
          {
            canvas.getSelectionModel().add(o);
          }
        }
        canvas.redrawImage();
      }
    }

  }

  @Override
  public void mouseMoved(java.awt.event.MouseEvent e)
  {
    java.awt.Point p = canvas.fromScreenToDrawing(e.getPoint());
        
    if (p == null) // not on drawing rectangle
    {
      // A new-item ID other than -1 shows the crosshair, marking a press as a place where an item
      // can be created.
      if (canvas.getData().getNewItemID() == -1)
      {
        canvas.setCursor(csrDEFAULT);
      }
      else
      {
        canvas.setCursor(csrCROSS);
      }
    }
    else if (canvas.getSelectionModel().getPrimarySelection() != null) /* currently inside of drag/resize operation */
    {
      // While a primary selection exists, moves without a button are handled like drags.
      mouseDragged(e);
    }
    else
    {
      VisualObject vo = canvas.getData().getItemAt(p.x, p.y);
      if (vo == null)
      {
        if (canvas.getData().getNewItemID() == -1)
        {
          canvas.setCursor(csrDEFAULT);
        }
        else
        {
          canvas.setCursor(csrCROSS);
        }
      }
      else
      {
        // hit codes: 1-4 edges, 5-8 corners, 9 whole object
        switch (vo.hit(p.x, p.y))
        {
          case 1:
            canvas.setCursor(csrNORTH);
            break;
          case 2:
            canvas.setCursor(csrSOUTH);
            break;
          case 3:
            canvas.setCursor(csrWEST);
            break;
          case 4:
            canvas.setCursor(csrEAST);
            break;
          case 5:
            canvas.setCursor(csrNE);
            break;
          case 6:
            canvas.setCursor(csrNW);
            break;
          case 7:
            canvas.setCursor(csrSE);
            break;
          case 8:
            canvas.setCursor(csrSW);
            break;
          case 9:
            canvas.setCursor(csrMOVE);
            break;
          // Hit code 0 or any other value outside 1–9 falls back to the default cursor.
          default:
            canvas.setCursor(csrDEFAULT);
        }
      }

    }
  }

  
  public void keyTyped(java.awt.event.KeyEvent e)
  {
  }

  public void keyReleased(java.awt.event.KeyEvent e)
  {
  }

  /**
   * when left/up/right/down arrow then move object by 1 pixel
   */
  public void keyPressed(java.awt.event.KeyEvent e)
  {
    switch (e.getKeyCode())
    {
      case java.awt.event.KeyEvent.VK_LEFT:
        for (VisualObject o : canvas.getSelectionModel().getSelected())
        {
          // Hit code 9 moves the whole object. commit follows each update right away because no
          // mouseReleased comes after a key nudge.
          o.update(9, -1, 0);
          o.commit();
        }
        canvas.redrawImage();
        // The key in the event is blanked so that later listeners of this same event see no arrow
        // key.
        e.setKeyChar((char) 0);
        e.setKeyCode(java.awt.event.KeyEvent.VK_UNDEFINED);
        break;

      case java.awt.event.KeyEvent.VK_UP:
        for (VisualObject o : canvas.getSelectionModel().getSelected())
        {
          o.update(9, 0, -1);
          o.commit();
        }
        canvas.redrawImage();
        e.setKeyChar((char) 0);
        e.setKeyCode(java.awt.event.KeyEvent.VK_UNDEFINED);
        break;
        
      case java.awt.event.KeyEvent.VK_RIGHT:
        for (VisualObject o : canvas.getSelectionModel().getSelected())
        {
          o.update(9, 1, 0);
          o.commit();
        }
        canvas.redrawImage();
        e.setKeyChar((char) 0);
        e.setKeyCode(java.awt.event.KeyEvent.VK_UNDEFINED);
        break;
        
      case java.awt.event.KeyEvent.VK_DOWN:
        for (VisualObject o : canvas.getSelectionModel().getSelected())
        {
          o.update(9, 0, 1);
          o.commit();
        }
        canvas.redrawImage();
        e.setKeyChar((char) 0);
        e.setKeyCode(java.awt.event.KeyEvent.VK_UNDEFINED);
        break;
    }
  }
}
