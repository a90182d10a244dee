/**
 * Options: the sound setting (kept by MainMidlet.flushSettings), the help screen and Back to the
 * title. Buttons are found by name.
 */
public final class OptionsAction extends Screen2 {

	public final void layoutButtons() {
		super.layoutButtons();
		showSound();
	}

	private void showSound() {
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button) buttons.elementAt(i);
			if (b.name.equals("Sound")) {
				b.setLabel(DebugInfo.enabled ? "Sound: On" : "Sound: Off");
			}
		}
	}

	public final void onButtonRelease(Button button, Point2 point) {
		if (button.name.equals("Sound")) {
			if (DebugInfo.enabled) {
				GameConfig.music.stopMusic();
				DebugInfo.enabled = false;
			} else {
				DebugInfo.enabled = true;
				GameConfig.music.requestTrack(DebugInfo.TRACK_FIELDRUNNERS);
			}
			MainMidlet.flushSettings();
			showSound();
		} else if (button.name.equals("Help")) {
			screens.open(Text.HELP).show();
		} else {
			screens.open(Text.TITLE).show();
		}
	}
}
