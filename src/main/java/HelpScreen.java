/*
 * Help screen on Screen2 that wraps a help string into lines at most 230 pixels wide and draws
 * them centred under a title. Behaviour splits on whether MainMidlet.instance is set: with it, a
 * forward button and two navigation keys switch between page 0, which focuses forward, and page 1,
 * which focuses back; without it, forward is disabled and the screen returns to the title after
 * ten seconds. Leaving opens the title or options screen depending on fromMenu, and the forward
 * action sets GameThread.exitRequested.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class HelpScreen extends Screen2 {

	// Text content
	private String title = MainMidlet.strings[81];

	// Buttons
	private Button forwardButton;
	private Button backButton;

	// Page tracking
	private int page = 1;

	// Help text
	private Vector helpLines = null;

	private Font font = null;

	// Auto close timer
	private float elapsed = 0.0f;
	/**
	 * Same units as the dt that update adds to elapsed on each call.
	 */
	private static float AUTO_CLOSE_SECONDS = 10.0f;

	// Launch source
	public boolean fromMenu = false;

	private int lastPage = 0;

	private int firstPage = 1; 

	/**
	 * Two pages, numbered 0 and 1; key navigation wraps within that range.
	 */
	private int pageCount = firstPage + 1;


	public final void show() {
		// The auto close timer counts from each show.
		elapsed = 0.0f;

		// Create font for help text
		if (font == null) {
			// Wrapping runs only on the first show, since font is set here; later calls reuse
			// helpLines.
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

			int maxWidth = 230;   //add margin
			if (MainMidlet.instance != null)
			{
				helpLines = MainMidlet.wrapText(MainMidlet.strings[82] + MainMidlet.strings[83], font, maxWidth);

			}
			else {
				helpLines = MainMidlet.wrapText(MainMidlet.strings[82] + MainMidlet.strings[84], font, maxWidth);
			}
		}				

		// Find buttons and set up Forward button tinting
		for (int i = 0; i < buttons.size(); i++) {
			Button button = (Button)buttons.elementAt(i);			
			if (button.name.compareTo("Forward") == 0) {
				forwardButton = button;
				if (MainMidlet.instance != null)
				{
					forwardButton.tint.red = 0xff;
					forwardButton.tint.green = 0xff;
					forwardButton.tint.blue = 0x1a;

					forwardButton.tintOffset = -0.01f;

				}
				else{
					// Without an instance the forward button is disabled and receives no tint.
					button.disabled = true; // Forward button is not used here
				}
			}else if (button.name.compareTo("Back") == 0) {
				backButton = button;

				if (!fromMenu)
				{				
					backButton.setLabel(MainMidlet.strings[21]);
				}

				// Tinting for back button
				backButton.tint.red = 0xff;
				backButton.tint.green = 0xff;
				backButton.tint.blue = 0x1a;
				backButton.tintOffset = -0.01f;
				if (MainMidlet.instance == null)
				{
					// Without an instance the screen always reopens on the first page.
					if (page != firstPage)
					{
						page = firstPage;
					}

				}
			}

		}

		// Update button focus based on current page
		updatePageButtons();
	}

	private void updatePageButtons() {
		// Page 1 focuses the back button, any other page the forward button
		switch (page) {
		case 1:
			if (backButton != null) {backButton.focused = true;}
			if (forwardButton != null) {forwardButton.focused = false;}
			break;

		default:
			if (backButton != null) {backButton.focused = false;}
			if (forwardButton != null) {forwardButton.focused = true;}
			break;
		}
	}

	/**
	 * The stored key codes are zeroed whichever branch ran, including the case with no instance
	 * and fromMenu false, where no screen opens.
	 */
	private void leave() {		
		if (fromMenu) {
			screens.open(Text.TITLE);
		}
		else
		{
			if (MainMidlet.instance != null)
			{
				Screen2 options = screens.open(Text.OPTIONS);
				options.show();

			}
		}
		InputDispatcher.pressedKey = 0;
		InputDispatcher.releasedKey = 0;
	}

	private static void requestExit()
	{
		if (MainMidlet.instance != null)
		{		
			// Its only effect is this flag, and only when an instance exists.
			GameThread.exitRequested = true;
		}
	}

	public final void paint(Graphics g, float dt) {
		// Common screen painting first
		super.paint(g, dt);


		if (MainMidlet.instance != null)
		{
			if (!fromMenu)
			{
				// The header is drawn only with an instance and when not opened from the menu.
				g.drawImage(layout.headerImage, layout.headerPos.x,
						layout.headerPos.y, Graphics.HCENTER | Graphics.VCENTER);
			}
			// Draw panel over background for any page
			g.drawImage(layout.panelImage, layout.panelPos.x,
					layout.panelPos.y, Graphics.HCENTER | Graphics.VCENTER);
		}
		else{

			// Draw panel over background for any page
			g.drawImage(layout.panelImage, layout.panelPos.x,
					layout.panelPos.y, Graphics.HCENTER | Graphics.VCENTER);




		}

		// HelpTitle 
		Clock.titleFont.drawString(g, title,
				(240 - Clock.titleFont.stringWidth(title)) >> 1, 1);
		// draw text 	
		g.setFont(font);
		g.setColor(255, 200, 36); // Yellow
		int y = 1 + Clock.titleFont.getHeight() + 5;

		// Draw help content lines
		if (helpLines == null)
		{
			return;
		}  		

		for (int i = 0; i < helpLines.size(); i++) {

			String line = (String)helpLines.elementAt(i);  
			g.drawString(line, 240 >> 1, y, Graphics.HCENTER | Graphics.TOP);
			y += font.getHeight() + 1;

		}		


	}

	/**
	 * Sets page from the focused button; back wins when both are focused because it is checked
	 * last. Ignored without an instance.
	 */
	public final void syncSelection()
	{
		if (MainMidlet.instance == null)
		{
			return;
		}

		if (forwardButton != null && forwardButton.focused) {
			page = firstPage - 1; 
		}
		if (backButton != null && backButton.focused) {
			page = firstPage;

		}	

	}

	public final void onButtonRelease(Button button, Point2 point) {

		if (MainMidlet.instance != null)
		{
			// Only releases with non-negative coordinates act: forward calls requestExit, any
			// other button leaves.
			if (point.x > -1 && point.y > -1) {
				if (button == forwardButton) {
					requestExit();		
					return;
				}
				leave();				
			} 

		}
		else
		{					
			// Without an instance only the back button leaves.
			if (point.x > -1 && point.y > -1) {				
				if (button == backButton) {	
					leave();				
				}
			}

		}

	}

	public final void onTouchReleased(Point2 point) {

	}
	public final void onTouchPressed(Point2 point) {


		try {
			pressedButton = null;		
			activeButton = null;
			// For these two key codes nothing happens without an instance; with one, the screen is
			// left only when not opened from the menu.
			if ((InputDispatcher.pressedKey == 2097152) ||
					(InputDispatcher.pressedKey == 32768))
			{
				if (MainMidlet.instance == null)
				{
					return;
				}
				if (!fromMenu)
				{
					leave();
				}
				return;
			}

			// For these codes page 0 calls requestExit and any other page leaves the screen.
			if ((InputDispatcher.pressedKey == 1048576) ||
					(InputDispatcher.pressedKey == 4194304))
			{
				if (page == 0			
						)
				{
					requestExit();
					return;
				}
				leave();
				return;				
			}


			if ((InputDispatcher.pressedKey == 131072))
			{        		        		  				


				if (MainMidlet.instance == null)
				{
					return;
				}

				// Wraps past pageCount - 1 to 0, so page 0 goes to 1 and page 1 goes to 0.
				page++;
				if (page >= pageCount)
				{
					page =  firstPage - 1;
				}				    			            		
				updatePageButtons();	    	
				return ;
			}

			if ((InputDispatcher.pressedKey == 65536))
			{        		        		

				if (MainMidlet.instance != null)
				{
					// Wraps from 0 to pageCount - 1, which is 1.
					page--;
					if (page < 0)
					{
						page = pageCount - 1;
					}				    
					updatePageButtons();	    	
				}
				return ;
			}


		} catch (Exception e)
		{

			e.printStackTrace();
		}     
	}

	public final void update(float dt) {		

		if (MainMidlet.instance == null)
		{
			// Auto close timer
			elapsed += dt;
			// Once more than ten seconds have accumulated, the title screen is opened.
			if (elapsed > AUTO_CLOSE_SECONDS) {
				screens.open(Text.TITLE);
				return;
			}
		}
		else
		{

			// Update button focus based on current page
			if (forwardButton != null) {
				// Focus is reapplied from page on every update while an instance exists.
				forwardButton.focused = (page == 0);
			}
			if (backButton != null) {
				backButton.focused = (page == 1);
			}	
		}


	}


}
