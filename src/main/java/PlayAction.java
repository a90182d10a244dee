import javax.microedition.lcdui.Graphics;

/**
 * Starts a level: the saved one when the game found a save at start, else level 1. Shows the
 * loading text while the level loads in the background.
 */
public final class PlayAction extends Screen2 {
	private Loader loader = null;

	public final void show() {
		GameCanvasBase.inputLocked = true;
		Level level = screens.owner.level;
		boolean saved = !screens.owner.game.startNewGame;
		level.levelId = saved ? MainMidlet.saveSlot : 1;
		level.continueSaved = saved;
		loader = new Loader(screens.owner);
	}

	public final void paint(Graphics g, float dt) {
		super.paint(g, dt);
		if (loader != null && loader.progress.text != null) {
			String text = loader.progress.text;
			Clock.titleFont.drawString(g, text, (240 - Clock.titleFont.stringWidth(text)) >> 1, 150);
		}
	}
}
