/*
 * Title menu screen built on Screen2: it measures and places the button images, moves a single
 * cursor between buttons with key presses, and hands a chosen button to the play, options, scores
 * or help screen through screens.open. Layout works in a 240 by 320 pixel space and stores
 * positions as fractions of it. Key presses change selectedButton, and updateSelection then moves
 * the cursor onto the button with the matching name and swaps in that button's selection image.
 * One key code runs a hit test of the cursor against each button's bounds, and the release path
 * acts only on the button recorded at the press.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Screen2 {

	private static int MAX_BUTTONS = 3; 
	private int selectedButton = 0;
	/**
	 * Highest selectedButton index; key navigation wraps between 0 and this value.
	 */
	private static int lastButton = 3;

	/**
	 * Heap readout, refreshed in paint at most once per heapSampleInterval milliseconds and
	 * redrawn unchanged in between.
	 */
	private long freeMemory = 0;
	private long lastHeapSample = 0;
	private static long heapSampleInterval = 1000;
		
	public TitleScreen() {
		GameConfig.music.startPending = true;
		GameConfig.music.startDelayFrames = 1;
		GameConfig.music.queuedTrack = DebugInfo.TRACK_FIELDRUNNERS;
	}
	
	public final void layoutButtons() {
		// Spaces the buttons evenly across the 240 pixel screen width
		int totalWidth = 0;
		int maxHeight = 0;

		// Load the button images and measure them
		for (int i = 0; i < buttons.size(); i++) {
			// Image names use the 1-based button index and the language index: the second button
			// with language 0 loads /UserInterface/title_screen_b02_l0.png. A failed load is
			// printed and adds nothing to the measured width or height.
			Button b = (Button)buttons.elementAt(i);

			try {
				b.image = 
					Image.createImage("/UserInterface/title_screen_b0" + (i + 1) + 
							"_l" + MainMidlet.languageIndex + ".png");
				totalWidth += b.image.getWidth();
				if (b.image.getHeight() > maxHeight) {
					maxHeight = b.image.getHeight();  // Track max height
				}
			} catch (Exception e) {
				System.out.println("Can't load button " + i + ". " + e);
			}
		}

		// Calculate even spacing (space between buttons and at edges)
		float spacing = (240 - totalWidth) / 5.0f; // 5 gaps: left, 3 middle, right

		// Buttons sit along the bottom edge, 2 pixels above it
		int verticalPos = 320 - (maxHeight / 2) - 2;

		// Position each button (normalized 0-1 coordinates)
		float xPos = 0;
		// Walks left to right: each centre is the previous right edge plus one spacing plus half
		// this width. Three 60-pixel buttons give spacing (240 - 180) / 5 = 12 and centres 42, 114
		// and 186, stored as x 0.175, 0.475 and 0.775.
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button)buttons.elementAt(i);	        	
			// A button whose image failed to load takes no width.
			int width = (b.image == null) ? 0 : b.image.getWidth();

			// Centre of this button, after the spacing before it
			float center = xPos + (spacing + (width >> 1));

			// Set position (converting pixel to normalized 0-1)
			b.hitX = b.x = center / 240.0f;
			// All buttons share one y: a tallest image of 40 pixels gives 320 - 20 - 2 = 298,
			// stored as 0.93125. The hit centre is set to the same point as the drawn centre.
			b.hitY = b.y = verticalPos / 320.0f;

			// Move to next button position
			xPos = center + (width >> 1);
		}


		// Puts the cursor on the selected button now that positions exist.
		updateSelection();
	}

	/**
	 * Maps selectedButton to a name (unknown indices fall back to Play) and finds the button by
	 * name, not by position; if no button carries that name, the cursor keeps its old place and
	 * image.
	 */
	private void updateSelection() {
		String buttonName; 
		switch(selectedButton) {
		case 0:
			buttonName = "Play";
			break;
		case 1:
			buttonName = "Scores";
			break;
		case 2:
			buttonName = "Options";
			break;
		case 3:
			buttonName = "Exit";
			break;
		default:
			buttonName = "Play";
			break;
		}

		Cursor c = (Cursor)cursors.elementAt(0);
		// Find button by name
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button)buttons.elementAt(i);
			if (b.name.compareTo(buttonName) == 0) {
				c.x = b.x;
				c.y = b.y;	            		

				// Load the selection image for this button
				try {
					// Uses the matched button's list index, so this pairs with the image
					// layoutButtons loaded for that same button.
					c.image = 
						Image.createImage("/UserInterface/title_screen_b0" + (i + 1) + 
								"_l" + MainMidlet.languageIndex + "_selection.png");
				} catch (Exception e) {
					System.out.println("Can't load button selection" + i + ". " + e);
				}
				break;
			}
		}
	}        

	private void openHelp() {
		try {
			HelpScreen helpScreen =	(HelpScreen)screens.open(Text.HELP);

			if (helpScreen != null) {
				helpScreen.show();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	private void openPlay()
	{
		// Nothing opens while Clock reports play as blocked.
		if (Clock.isPlayBlocked())
		{
			return;
		}		
		try {
			PlayAction pa =	(PlayAction)screens.open(Text.PLAY);
			
			if (pa != null) {
				pa.show();
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openOptions() {
		try {
			screens.open(Text.OPTIONS);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	private void openScores() {
		try {
			ScoresAction sa = null;

			// Both score filters are set to -1 before the scores screen opens.
			GameConfig.scoreLevel = -1;
			GameConfig.scoreMode = -1;
			sa = (ScoresAction)screens.open(Text.SCORES);
			sa.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	public final void show() {
		screens.reset();
	}

	public final void onButtonRelease(Button button, Point2 point) {
		if (button == null) {
			return;
		}	
		String action = button.releaseAction;
		
		// Dispatch is by exact match on the release action name; names matching none of the four
		// do nothing.
		if (action.compareTo("onButtonReleasePlay:withTouches:withEvent:") == 0) {
			openPlay();	    	
		}  else if (action.compareTo("onButtonReleaseOptions:withTouches:withEvent:") == 0) {
			openOptions();
		}else if (action.compareTo("onButtonReleaseScores:withTouches:withEvent:") == 0) {
			openScores();
		}else if (action.compareTo("onButtonReleaseHelp:withTouches:withEvent:") == 0) {
			openHelp();
		}		
	} 

	public final void onButtonReleaseAlt(Button button, Point2 point) {
		if (button == null) {
			return;
		}		
		String action = button.altReleaseAction;
		// Alternate actions map to the same handlers, except that a Resume action opens options.
		if (action.compareTo("onButtonReleasePlay:withTouches:withEvent:") == 0) {
			openPlay();
		} else if (action.compareTo("onButtonReleaseResume:withTouches:withEvent:") == 0) {
			openOptions();
		} else if (action.compareTo("onButtonReleaseScores:withTouches:withEvent:") == 0) {
			openScores();
		} else if (action.compareTo("onButtonReleaseHelp:withTouches:withEvent:") == 0) {
			openHelp();
		}
	}   

	public final void onTouchPressed(Point2 point) {
		if (cursors.isEmpty()) {
			return;
		}        

		try {	
			// Create cursor point and normalize
			Point cursorPoint = new Point(point.x, point.y);
			// Press state is cleared on every call, so a press that hits no button leaves neither
			// pressedButton nor activeButton set.
			pressedButton = null;
			cursorPoint.x /= layout.getWidth();
			cursorPoint.y /= layout.getHeight();
			activeButton = null;

			Cursor c = (Cursor)cursors.elementAt(0);

			// For this key code the cursor's stored centre is tested against each button's box of
			// hitX plus or minus halfWidth by hitY plus or minus halfHeight; the first containing
			// button ends the search and becomes pressed only if enabled and visible.
			if (InputDispatcher.pressedKey == 1048576)
			{
				// Check each button
				float cursorX = c.x;
				float cursorY = c.y;
				for (int i = 0; i < buttons.size(); i++) {
					Button b = (Button)buttons.elementAt(i);                                       
					// Check if cursor is over button bounds
					if (cursorX >= b.hitX - b.halfWidth && 
							cursorX <= b.hitX + b.halfWidth &&
							cursorY >= b.hitY - b.halfHeight && 
							cursorY <= b.hitY + b.halfHeight) {                                      	
						// Button pressed if not disabled or hidden
						if (!b.disabled && !b.hidden) {
							pressedButton = b;
							activeButton = b;	                                
							if (b.pressAction != null) {	                                	
								onButtonPress(b, point);
							}		                                
							b.touchState = TouchState.PRESSED;
							break;
						}	                                
						break;
					}
				}	                    
				return ;
			}
			
			// The two remaining key codes step the selection forward or back with wrap-around:
			// forward from 3 gives 0, back from 0 gives 3.
			if (InputDispatcher.pressedKey == 524288)	{				
				selectedButton += 1;
				if (selectedButton > lastButton)
				{
					selectedButton = 0;
				}
				updateSelection();
				return ;
			}	
			
			if (InputDispatcher.pressedKey == 262144)	{				
				selectedButton -= 1;
				if (selectedButton < 0)
				{
					selectedButton = lastButton;
				}
				updateSelection();
				return ;
			}	
		} catch (Exception e) 		{
			e.printStackTrace();
		}
	} 
	
	/**
	 * Takes the index of the first button in the PRESSED state as the selection, keeping the
	 * current one if none is pressed, then moves the cursor.
	 */
	public final void syncSelection() {
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button)buttons.elementAt(i);
			if (b.touchState == TouchState.PRESSED) 
			{
				
				selectedButton = i;
				break;
			}
		}
		updateSelection();
	}
	
	public final void onTouchReleased(Point2 point) {
		if (cursors.isEmpty()) {
			return;
		}        

		try {	
			Cursor c = (Cursor)cursors.elementAt(0);

			// The release callback fires only when the button under the cursor is the one recorded
			// in onTouchPressed; it receives activeButton, which that press set to the same
			// button.
			if (InputDispatcher.releasedKey == 1048576) {                    
				float cursorX = c.x;
				float cursorY = c.y	;
				// Check each button
				for (int i = 0; i < buttons.size(); i++) {
					Button b = (Button)buttons.elementAt(i);                    
					// Check if cursor is over button bounds
					if (cursorX >= b.hitX - b.halfWidth && 
							cursorX <= b.hitX + b.halfWidth &&
							cursorY >= b.hitY - b.halfHeight && 
							cursorY <= b.hitY + b.halfHeight) {	                    	
						// Button released if not disabled or hidden
						if (!b.disabled && !b.hidden) {				                        
							// Call button's release callback if it has one
							if (b.releaseAction != null) {
								if (b == pressedButton) {
									onButtonRelease(activeButton, point);		
									b.touchState = TouchState.RELEASED;
									break; // Found our button, stop checking
								}
							}                            
							// Other enabled, visible buttons under the cursor are still marked
							// RELEASED.
							b.touchState = TouchState.RELEASED;
						}
					}
				}						 
			}				
			// Cleared after every release, whatever the key.
			activeButton = null;
		} catch (Exception e) 		{
			e.printStackTrace();
		}
	}        

	public final void paint(Graphics g, float dt) {
		// Render background
		if (backgroundMode != BackgroundMode.HIDDEN) {                	
			if (background != null) {
				g.setGrayScale(255);

				// Fill the area below a short background image

				if (background.getHeight() < 320) {
					// A background shorter than 320 pixels gets the strip below it filled first: a
					// 300-pixel image fills y 299 to 320 with a 22-pixel-high rectangle.
					g.setColor(73, 84, 69); // dark green
					g.fillRect(0, background.getHeight() - 1, 240, 320 - background.getHeight() + 2);
				}
				g.drawImage(background, 0, 0, 0);				
			} 
		}
		
		// Buttons are drawn before cursors, so the selection image lands on top.
		super.paintButtons(g, dt);
		super.paintCursors(g);
		 
		// Label with a drop shadow in the top left corner
		if (MainMidlet.showCornerLabel)
		{			
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM ));
			g.setColor(0, 0 , 0);
			// A black copy one pixel down and to the right is drawn first, then the white text
			// over it.
			g.drawString(MainMidlet.strings[81], 1 + 1, 1 + 1,  Graphics.TOP | Graphics.LEFT);
			g.setColor(0xFFFFFF);
			g.drawString(MainMidlet.strings[81], 1, 1,  Graphics.TOP | Graphics.LEFT);
		}		
		if (GameConfig.showHeap)
		{
			if ((Clock.currentTimeMillis() - lastHeapSample > heapSampleInterval) ) {
				g.setColor(0xFFFFFF);
				lastHeapSample = Clock.currentTimeMillis();
				freeMemory = Runtime.getRuntime().freeMemory();
			}
			
			g.drawString("Available Heap: " + freeMemory, 0, 50, 0);
		}
	}

	public final void update(float dt) {		
		// While Clock reports updates suspended, none of Screen2's update logic runs.
		if (Clock.isUpdateSuspended())
		{
			return;
		}        	
		super.update(dt);
	}      	
}
