/*
 * Help screen with a title, wrapped help text and two buttons named "Forward" and "Back".
 * selectedIndex (0 = Forward, 1 = Back) tracks the choice and is copied onto the buttons' focused
 * flags. show() finds the buttons in the inherited list, tints them and syncs focus. Key codes
 * from InputDispatcher move or confirm the selection. Confirming Forward sets
 * GameThread.exitRequested; the other choice opens the options screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class NavigationScreen extends Screen2 {
    
    private String title;
    
    private Button forwardButton;
    
    private Button backButton;
    
    /**
     * 0 selects Forward and 1 selects Back; the screen starts on Back.
     */
    private int selectedIndex = 1;
    
    private Vector lines = null;
    
    private Font font = null;
    
    private int fontSize = 0;

    
    private int itemCount = 1;
    
    /**
     * Computed once at construction as 2, so key navigation wraps within 0..1.
     */
    private int cycleLength = itemCount + 1;
    
    public NavigationScreen() {
        title = MainMidlet.strings[74];
    }
    
    /**
     * The font and wrapped lines are built on the first call and reused. Buttons are matched by
     * name. A missing one stays null, and every later use checks for that.
     */
    public final void show()  {
        if (font == null) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            lines = MainMidlet.wrapText(MainMidlet.strings[75], font, GameConfig.helpTextWidth);
        }
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            
            if (button.name.compareTo("Forward") == 0) {
                forwardButton = button;
                forwardButton.tint.red = 0xFF;
                forwardButton.tint.green = 0xFF;
                forwardButton.tint.blue = 0x1A;
                forwardButton.tintOffset = -0.01f;
            }
            else if (button.name.compareTo("Back") == 0) {
                backButton = button;
                backButton.tint.red = 0xFF;
                backButton.tint.green = 0xFF;
                backButton.tint.blue = 0x1A;
                backButton.tintOffset = -0.01f;
            }
        }
        
        updateSelection();
    }
    
    /**
     * Index 1 focuses Back; any other value focuses Forward.
     */
    private void updateSelection() {
        switch (selectedIndex) {
        default:
            if (backButton != null) {
                backButton.focused = false;
            }
            if (forwardButton != null) {
                forwardButton.focused = true;
            }
            break;
            
        case 1:
            if (backButton != null) {
                backButton.focused = true;
            }
            if (forwardButton != null) {
                forwardButton.focused = false;
            }
            break;
            
        }

    }
    
    private void openNext() {
        Screen2 next = screens.open(Text.OPTIONS);
        
        next.show();
        
        // Clearing both key fields keeps the key that opened the next screen from being handled
        // again.
        InputDispatcher.pressedKey = 0;
        InputDispatcher.releasedKey = 0;
    }
    
    public final void paint(Graphics g, float elapsed) {
        super.paint(g, elapsed);
        
        g.drawImage(layout.headerImage, layout.headerPos.x, layout.headerPos.y, Graphics.HCENTER | Graphics.VCENTER);
        
        g.drawImage(layout.panelImage, layout.panelPos.x, layout.panelPos.y, Graphics.HCENTER | Graphics.VCENTER);
        
        // Centres the title on a 240-wide area: a title 100 wide starts at (240 - 100) >> 1 = 70.
        Clock.titleFont.drawString(g, title, (240 - Clock.titleFont.stringWidth(title)) >> 1, 20);
        
        g.setFont(font);
        g.setColor((255), (200), (36));
        int ySpacing = 1;
        int y = 60;
        
        // lines stays null until show has run, so only the panel and title are drawn before then.
        if (lines == null) {
            return;
        }
        
        for (int i = 0; i < lines.size(); i++) {
            String curr = (String) lines.elementAt(i);

            // Each line is centred at x 120, starting at y 60 and moving down by the font height
            // plus 1.
            g.drawString(curr, 120, y, Graphics.TOP | Graphics.HCENTER);
            y += (font.getHeight() + ySpacing);
        }
    }
    
    /**
     * Reads focus back into selectedIndex. If both buttons are focused, Back wins because it is
     * checked last.
     */
    public final void update() {
        if (forwardButton != null) {
            if (forwardButton.focused) {
                selectedIndex = 0;
            }
        }
        
        if (backButton != null) {
            if (backButton.focused) {
                selectedIndex = 1;
            }
        }
    }
    
    /**
     * Only releases with non-negative pointer coordinates act. The Forward button requests exit;
     * any other button opens the next screen.
     */
    public final void onButtonRelease(Button button, Point2 pointerPosition) {
        //If the pointer is pressed
        if ((pointerPosition.x > -1) && (pointerPosition.y > -1)) {
            if (button == forwardButton) {
                // Done forward
                GameThread.exitRequested = true;
            }
            else {
                // Done back
                openNext();
            }
        }
    }
    
    /**
     * Acts on InputDispatcher.pressedKey, not the pointer, after clearing the pressed and active
     * buttons. Two codes open the next screen directly, two confirm the current selection, and two
     * move it.
     */
    public final void onTouchPressed(Point2 pointerPosition) {
        try {
            pressedButton = null;
            activeButton = null;
            
            if (InputDispatcher.pressedKey == 2097152
                    || InputDispatcher.pressedKey == 32768) {
                openNext();
            }
            else if (InputDispatcher.pressedKey == 1048576
                    || InputDispatcher.pressedKey == 4194304) {
                
                if (selectedIndex == 0) {
                    // Done forward
                    GameThread.exitRequested = true;
                }
                else {
                    // Done back
                    openNext();
                }
            }
            else if (InputDispatcher.pressedKey == 131072) {
                selectedIndex++;
                
                // Wraps forward: from 1 the index becomes 2 and is reset to 0.
                if (selectedIndex >= cycleLength) {
                    selectedIndex = 0;
                }
                
                updateSelection();
            }
            else if (InputDispatcher.pressedKey == 65536) {
                selectedIndex--;
                
                if (selectedIndex < 0) {
                    // Wraps backward: from 0 the index becomes -1 and is set to cycleLength - 1 =
                    // 1.
                    selectedIndex = cycleLength - 1;
                }
                
                updateSelection();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onTouchReleased(Point2 point) {
    }

    /**
     * Pushes selectedIndex onto the focus flags, the reverse of update().
     */
    public final void update(float time) {
        if (forwardButton != null) {
            forwardButton.focused = (selectedIndex == 0);
        }
        if (backButton != null) {
            backButton.focused = (selectedIndex == 1);
        }
    }
    
}
