import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class NavigationScreen extends Screen2 {
    
    private String title;
    
    private Button forwardButton;
    
    private Button backButton;
    
    private int selectedIndex = 1;
    
    private Vector lines = null;
    
    private Font font = null;
    
    private int fontSize = 0;

    
    private int itemCount = 1;
    
    private int cycleLength = itemCount + 1;
    
    public NavigationScreen() {
        title = MainMidlet.texts[74];
    }
    
    public final void init()  {
        if (font == null) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            lines = MainMidlet.wrapText(MainMidlet.texts[75], font, GameConfig.textWidth);
        }
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            
            if (button.name.compareTo("Forward") == 0) {
                forwardButton = button;
                forwardButton.style.red = 0xFF;
                forwardButton.style.green = 0xFF;
                forwardButton.style.blue = 0x1A;
                forwardButton.scrollSpeed = -0.01f;
            }
            else if (button.name.compareTo("Back") == 0) {
                backButton = button;
                backButton.style.red = 0xFF;
                backButton.style.green = 0xFF;
                backButton.style.blue = 0x1A;
                backButton.scrollSpeed = -0.01f;
            }
        }
        
        updateSelection();
    }
    
    private void updateSelection() {
        switch (selectedIndex) {
        default:
            if (backButton != null) {
                backButton.highlighted = false;
            }
            if (forwardButton != null) {
                forwardButton.highlighted = true;
            }
            break;
            
        case 1:
            if (backButton != null) {
                backButton.highlighted = true;
            }
            if (forwardButton != null) {
                forwardButton.highlighted = false;
            }
            break;
            
        }

    }
    
    private void openNext() {
        Screen2 next = screenManager.getScreen(Text.NEXT);
        
        next.init();
        
        InputDispatcher.keyState = 0;
        InputDispatcher.keyLatch = 0;
    }
    
    public final void paint(Graphics g, float elapsed) {
        super.paint(g, elapsed);
        
        g.drawImage(background.topImage, background.topPosition.x, background.topPosition.y, Graphics.HCENTER | Graphics.VCENTER);
        
        g.drawImage(background.bottomImage, background.bottomPosition.x, background.bottomPosition.y, Graphics.HCENTER | Graphics.VCENTER);
        
        Clock.textRenderer.draw(g, title, (240 - Clock.textRenderer.stringWidth(title)) >> 1, 20);
        
        g.setFont(font);
        g.setColor((255), (200), (36));
        int ySpacing = 1;
        int y = 60;
        
        if (lines == null) {
            return;
        }
        
        for (int i = 0; i < lines.size(); i++) {
            String curr = (String) lines.elementAt(i);

            g.drawString(curr, 120, y, Graphics.TOP | Graphics.HCENTER);
            y += (font.getHeight() + ySpacing);
        }
    }
    
    public final void update() {
        if (forwardButton != null) {
            if (forwardButton.highlighted) {
                selectedIndex = 0;
            }
        }
        
        if (backButton != null) {
            if (backButton.highlighted) {
                selectedIndex = 1;
            }
        }
    }
    
    public final void onPointerEvent(Button button, Point2 pointerPosition) {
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
    
    public final void onKeyEvent(Point2 pointerPosition) {
        try {
            lastTouch = null;
            lastKey = null;
            
            if (InputDispatcher.keyState == 2097152
                    || InputDispatcher.keyState == 32768) {
                openNext();
            }
            else if (InputDispatcher.keyState == 1048576
                    || InputDispatcher.keyState == 4194304) {
                
                if (selectedIndex == 0) {
                    // Done forward
                    GameThread.exitRequested = true;
                }
                else {
                    // Done back
                    openNext();
                }
            }
            else if (InputDispatcher.keyState == 131072) {
                selectedIndex++;
                
                if (selectedIndex >= cycleLength) {
                    selectedIndex = 0;
                }
                
                updateSelection();
            }
            else if (InputDispatcher.keyState == 65536) {
                selectedIndex--;
                
                if (selectedIndex < 0) {
                    selectedIndex = cycleLength - 1;
                }
                
                updateSelection();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onKeyReleased(Point2 point) {
    }

    public final void setAnimTime(float time) {
        if (forwardButton != null) {
            forwardButton.highlighted = (selectedIndex == 0);
        }
        if (backButton != null) {
            backButton.highlighted = (selectedIndex == 1);
        }
    }
    
}
