/*
 * Runs a timed subscription check on a background thread and shows a message for each state, then
 * hands control to mrcMIDlet. The thread waits 750 ms and POSTs the query part of subscriptionUrl
 * to its base URL. It then waits 3 s and moves to subscribed or unsubscribed; subscribed waits 3 s
 * more and calls restartApp. In the unsubscribed state the exit key or a bottom-right tap calls
 * exit. State is held in static fields shared by the thread and the paint and input callbacks.
 * subscriptionUrl and softKeyCode must be set before start2.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

    /**
     * A canvas that displays message during the subscription verification
     * process, then launches the game application at the end.
     * 
     */
    public final class SubscriptionCanvas extends Canvas implements Runnable {
        
        private static Thread thread;
        
        private boolean running = false;
        
        private static int screenWidth;
        
        private static int screenHeight;
        
        private static Font font;
        
        private static final int STATE_LAUNCH = 1;
        
        private static final int STATE_WAITING = 2;
        
        private static final int STATE_UNSUBSCRIBED = 3;
        
        private static final int STATE_SUBSCRIBED = 4;
        
        private static final int STATE_EXIT = 5;

        /**
         * Static, so the state persists across instances; it starts at STATE_LAUNCH.
         */
        private static int state = STATE_LAUNCH;
        
        /**
         * Set by start2 and by the timed transitions; each timed state measures its delay from
         * this value.
         */
        private static long stateStartTime;
        
        private static boolean idle = false;
        
        /**
         * Exit key for the unsubscribed screen, -7 unless mrcMIDlet replaces it from the RSK
         * property.
         */
        static int softKeyCode = -7;
        
        /**
         * '#' as an int is 35, the key code the canvas reports for the pound key.
         */
        private static final int POUND_KEY = '#';
        
        /**
         * Also accepted as an exit key by keyPressed.
         */
        private static final int ERROR_KEY = 99999;
        
        public static String subscriptionUrl;
        
        private static final String RESPONSE_VALID_0 = "S20500101";
        
        /**
         * Any body equal to this leaves subscribed false, as does any other body that is not
         * RESPONSE_VALID_0.
         */
        private static final String RESPONSE_INVALID = "X";
        
        private static boolean subscribed = false;

        /**
         * Constructor.
         * 
         */
        public SubscriptionCanvas () {
        }
        
        
        /**
         * Start the subscription verification thread.
         * 
         */
        public final void start2() {
            // Size and font are captured before the thread starts because paint and
            // drawWrappedText read them; the loop refreshes the size on every pass.
            screenHeight = getHeight();
            screenWidth = getWidth();
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            running = true;
            thread = new Thread(this);
            thread.start();
            // The 750 ms launch delay counts from here.
            stateStartTime = Clock.currentTimeMillis();

        }
 
        // ----------------------------------------------------------------------
        // SubscriptionCanvas -- Runnable Interface
        // ----------------------------------------------------------------------
        
        /**
         * Run the subscription verification thread.
         * 
         * @see java.lang.Runnable#run()
         */
        public final void run() {
            // One pass about every 50 ms, until the exit state or an exit key clears running.
            while (running) {
                screenHeight = getHeight();
                screenWidth = getWidth();

                HttpConnection con = null;
                DataInputStream input = null;
                DataOutputStream output = null;

                switch (state) {
                case STATE_LAUNCH:
                {
                    // Wait a bit, then start the subscription check
                    if ((Clock.currentTimeMillis() - stateStartTime) > 750L) {
                        // The request runs inside a single pass, so the loop and its repaints
                        // pause until it returns or throws.
                        try {
                   
                            // Send the subscription data
                            String url = subscriptionUrl;

                            // Split URL into base and query string
                            StringBuffer query = new StringBuffer();
                            int i;

                            // Splits at the first '?': "base?x=1&y=2" gives base "base" and body
                            // "x=1&y=2". With no '?' the body is empty and the whole URL is used.
                            if ((i = url.indexOf('?')) > -1) {
                                query.append(url.substring(i + 1));
                                url = url.substring(0, i);
                            }

                            // Post the query string
                            con = (HttpConnection) Connector.open(url);
                            // The parameters are sent as a form-encoded POST body rather than in
                            // the URL.
                            con.setRequestMethod(HttpConnection.POST);
                            con.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                            con.setRequestProperty("Connection",
                            "close");

                            output = new DataOutputStream(con.openOutputStream());
                            output.write(query.toString().getBytes());

                            // Any status other than 200 counts as not subscribed.
                            if (con.getResponseCode() == HttpConnection.HTTP_OK) {

                                // Read the data received
                                StringBuffer sb = new StringBuffer();

                                input = new DataInputStream(con.openInputStream());
                                int ch;
                                // getLength is -1 when the server sends no length; then the body
                                // stays empty and cannot match the valid response.
                                long len = con.getLength();

                                // The response is only read when its length is known
                                if (len != -1) {
                                    // Reads at most len characters.
                                    for (i = 0; i < len; i++) {
                                        if ((ch = input.read()) != -1) {
                                            sb.append((char) ch);
                                        }
                                        else {
                                            while ((ch = input.read()) != -1) {
                                                sb.append((char) ch);
                                            }
                                        }
                                    }
                                }

                                input.close();

                                // True only when the whole body equals RESPONSE_VALID_0 exactly.
                                subscribed = (!RESPONSE_INVALID.equals(sb.toString())) &&
                                    RESPONSE_VALID_0.equals(sb.toString());
                            }
                            else {
                                subscribed = false;
                            }
                        }
                        catch (Exception ex) {
                        }

                        // Success, failure and exceptions all reach this point. After an exception
                        // subscribed keeps its earlier value, false at first, and the 3 s wait
                        // starts. "Validating" therefore shows for at least 750 ms plus the
                        // request time plus 3000 ms.
                        stateStartTime = Clock.currentTimeMillis();
                        state = STATE_WAITING;
                    }

                    break;
                }

                case STATE_WAITING:
                    if ((Clock.currentTimeMillis() - stateStartTime) > 3000L) {

                        // Done waiting: either enable them to play or
                        // give them a message
                        if (subscribed) {
                            // Restarts the timer for the extra 3 s spent on the launching message.
                            state = STATE_SUBSCRIBED;
                            stateStartTime = Clock.currentTimeMillis();
                        }
                        else {
                            // The timer is not reset because the unsubscribed state only waits for
                            // a key.
                            state = STATE_UNSUBSCRIBED;
                        }
                    }
                    break;

                // Stays here until keyPressed or a corner tap exits.
                case STATE_UNSUBSCRIBED:
                    break;

                case STATE_SUBSCRIBED:
                    if ((Clock.currentTimeMillis() - stateStartTime) > 3000L) {
                        state = STATE_EXIT;
                    }
                    break;

                case STATE_EXIT:
                    // Clearing running ends the loop after this pass, so restartApp is called
                    // once.
                    running = false;
                    mrcMIDlet.instance.restartApp();
                    break;
                }
            
                // 20 frames per second
                repaint();
                
                try {
                    Thread.sleep(50);
                }
                catch (Exception ex) {
                }

                
            }

            // Cleared once the loop ends.
            thread = null;
        }
        
        // ----------------------------------------------------------------------
        // SubscriptionCanvas -- Canvas
        // ----------------------------------------------------------------------

        /**
         * Paint the main canvas.
         * 
         * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
         */
        public final void paint(final Graphics g) {
            
            // Clear the display
            g.setClip(0, 0, screenWidth, screenHeight);
            // The whole screen is cleared to black on every paint before the message is drawn.
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);

            // White text
            g.setColor(0xFFFFFF);

            // LAUNCH and WAITING share the validating message; SUBSCRIBED and EXIT share the
            // launching message.
            switch (state) {
            case STATE_LAUNCH:
            case STATE_WAITING:
                drawWrappedText(g, "Validating subscription", 0, 0, screenWidth, screenHeight, 0xFFFFFF, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case STATE_UNSUBSCRIBED:
                // Each embedded "\n" forces a line break in drawWrappedText.
                drawWrappedText(g, "Invalid subscription\nPlease go to your\naccount to renew"
                    , 0, 0, screenWidth, screenHeight,
                    0xFFFFFF, Graphics.HCENTER | Graphics.VCENTER);
                // Drawn 3 px in from the bottom-right corner, inside the region that
                // pointerPressed treats as the soft key.
                g.drawString("#Exit", screenWidth - 3, screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case STATE_EXIT:
            case STATE_SUBSCRIBED:
                drawWrappedText(g, "Launching application", 0, 0, screenWidth, screenHeight, 0xFFFFFF, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
        }
        
        /**
         * Handle a key press event.
         * 
         * @param keyCode
         *            The key code value.
         */
        public final void keyPressed(final int keyCode) {
            // Keys are ignored in every other state.
            if (state == STATE_UNSUBSCRIBED) {
                if ((keyCode == softKeyCode)
                ||  (keyCode == POUND_KEY)
                ||  (keyCode == ERROR_KEY)) {
                    running = false;
                    mrcMIDlet.instance.exit();
                }
            }
        }
        
        /**
         * Handle a screen pointer press event.
         * 
         * @see javax.microedition.lcdui.Canvas#pointerPressed(int, int)
         */
        protected final void pointerPressed(int x, int y) {
            //If the pointer is in the lower
            // right hand corner, send the key press event.
            if (x > (getWidth() - 50 ) && y > (getHeight() - 20)) {
                // A tap in the 50x20 bottom-right corner acts as the soft key, so it exits only in
                // the unsubscribed state.
                keyPressed(softKeyCode);
            }
        }
        
        /**
         * Draw a wrapped text in the display.
         * 
         * @param g
         *            The Graphics object.
         * @param text
         *            The text to render.
         * @param x
         *            The x position.
         * @param y
         *            The y position.
         * @param w
         *            The width to wrap.
         * @param h
         *            The height to center the text in.
         * @param color
         *            The color to draw.
         * @param jLocation
         *            The anchor (not used).
         */
        private static void drawWrappedText(final Graphics g, final String text, final int x, final int y, final int w,
            final int h, final int color, final int jLocation) {
            // x, y and jLocation are not used. Lines are centred at w/2 and the block is centred
            // vertically in h. Any exception stops drawing without an error.
            try {

                Vector lines = null;

               // Wrap the text to the width
                int maxWidth = w;
                // taux marks the start of the pending line, lastIndex is just past the last word
                // that fits, index is the next space and index1 the next newline.
                String texto = text;
                int tamTexto = texto.length();
                Vector listaDeLineas = new Vector();

                // Break the text into lines
                int taux = 0;
                int lastIndex = 0;
                int index = 0;
                int index1 = texto.indexOf("\n", index);

                // For "Validating subscription" (length 23) when it fits: the space at 10 gives
                // lastIndex 11, no further space sets index 22, "Validating subscriptio" fits,
                // lastIndex becomes 23 and the whole text is one line. If that substring were too
                // wide, "Validating" would be emitted and "subscription" would follow as its own
                // line.
                while (taux < tamTexto) {

                    // Once every word has been accepted, the rest of the text becomes the last
                    // line.
                    if (lastIndex >= tamTexto) {
                        String linea = texto.substring(taux, lastIndex);
                        listaDeLineas.addElement(linea);
                        taux = tamTexto;
                        continue;
                    }

                    int index2 = lastIndex;

                    if ((index = texto.indexOf(" ", index2)) == -1) {
                        index = tamTexto - 1;
                    }

                    // A newline comes before the next space, so the line ends there. If the text
                    // up to the newline is too wide, the words already accepted are emitted first
                    // as their own line.
                    if (index1 != -1 && index > index1) {
                        String linea;

                        int w1 = font.stringWidth(texto.substring(taux, index1));

                        if (w1 > maxWidth) {
                            linea = texto.substring(taux, lastIndex - 1);
                            listaDeLineas.addElement(linea);
                            taux = lastIndex;
                        }

                        linea = texto.substring(taux, index1);
                        listaDeLineas.addElement(linea);

                        // Wrapping restarts just after the newline, and the next newline is looked
                        // up.
                        lastIndex = index1 + 1;
                        taux = index2 = lastIndex;

                        index1 = texto.indexOf("\n", lastIndex);
                    }
                    else {

                        int k = font.stringWidth(texto.substring(taux, index));

                        // When the next word does not fit, the accepted words minus their trailing
                        // space become a line and the word starts the next one. Otherwise the word
                        // is accepted.
                        if (k > maxWidth) {
                            String l = texto.substring(taux, lastIndex - 1);
                            listaDeLineas.addElement(l);
                            taux = lastIndex;

                        }
                        else {
                            lastIndex = index + 1;
                        }
                    }
                }

                lines = listaDeLineas;

                // Lines are spaced by the font height plus 5. With h 320, three lines and a font
                // height of 15, the block starts at (320 - 60) >> 1 = 130.
                int lineHeight = font.getHeight() + 5;
                int totalHeight = (lines.size() * lineHeight);
                int currentY = 0, xPos = 0;
                int yPos = currentY = (h - totalHeight) >> 1;
                int hLocation = w >> 1;

                // Draw all the text
                for (int i = 0; i < lines.size(); i++) {
                    String line = (String) lines.elementAt(i);

                    // The colour is set from the parameter before each line, so the caller's
                    // earlier setColor does not matter.
                    g.setColor(color);
                    g.drawString(line, hLocation, yPos, Graphics.HCENTER | Graphics.TOP);
                    yPos += lineHeight;
                }
            }
            catch (Exception ex) {
            }
        }
    }
