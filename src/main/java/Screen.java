/**
 * What GameThread draws and sends pointer events to.
 */
public abstract class Screen {
	public void onPointerPressed(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}
}
