import javax.microedition.lcdui.Display;

/**
 * MIDlet that checks the subscription before starting the application.
 *
 */
public class mrcMIDlet extends MainMidlet {

    // True until the first call to startApp
    private static boolean started = true;
    
    public static mrcMIDlet instance = null;
    
    private SubscriptionCanvas canvas;
    
    public mrcMIDlet() {
        super();
    }
    
    // ----------------------------------------------------------------------------
    // mrcMIDlet -- MIDlet
    // ----------------------------------------------------------------------------

    public void startApp() {
    	if (!started) {
            try {
                super.startApp();
            }
            catch (Exception ex) {
            }
    	}
    	else {
            started = false;
            instance = this;
            
            // Only start the subscription screen here
            String value = getAppProperty("Subscription-URL"); 
           
            if ((value == null) ||  (value.length() < 5)) { 
                restartApp(); 
            } 
            else { 
               
                // Perform the subscription check. 
                try { 
                    canvas = new SubscriptionCanvas(); 
                    canvas.setFullScreenMode(true); 
                    buildSubscriptionUrl(); 
                    canvas.start2(); 
                } 
                catch (Exception ex) { 
                } 
                if(null != canvas){ 
                    Display.getDisplay(instance).setCurrent(canvas); 
                } 
            }           
    	}
    }
  
    public void pauseApp() {
        super.pauseApp();
    }
    
    // ----------------------------------------------------------------------------
    // mrcMIDlet -- Utility
    // ----------------------------------------------------------------------------

    private void buildSubscriptionUrl() {
        StringBuffer url = new StringBuffer();
        String result = null;
        
        
        // Build the subscription URL with the request parameters
        url.append(getAppProperty("Subscription-URL"));
        url.append("?");
        
        // Append the SKU ID
        result = getAppProperty("Mserver-SKU-Id");
        url.append(new StringBuffer().append("&p=").append(result).toString());
        
        // Append the carrier ID
        result = getAppProperty("Mserver-Carrier-Id");
        url.append(new StringBuffer().append("&c=").append(result).toString());
        
        // Append the source
        result = getAppProperty("HOM_arSource");
        url.append(new StringBuffer().append("&source=").append(result).toString());
        
        // Append the HOM_arPrefix
        result = getAppProperty("HOM_arPrefix");
        url.append(new StringBuffer().append("&uuid=").append(result).toString());
        
        // Append the carrier device ID
        url.append(getAppProperty("CarrierDeviceId"));
        
        // Append the msisdn
        result = getAppProperty("Mserver-User-Id");
        url.append(new StringBuffer().append("&msisdn=").append(result).toString());
        
        // Append the subid
        result = getAppProperty("CarrierDeviceId");
        url.append(new StringBuffer().append("&subid=").append(result).toString());
        
        SubscriptionCanvas.subscriptionUrl = url.toString();
        
        // Optional right soft key code
        result = getAppProperty("RSK");
        
        if (result != null) {
            try {
                SubscriptionCanvas.softKeyCode = Integer.parseInt(result);
            }
            catch (NumberFormatException ex) {
                SubscriptionCanvas.softKeyCode = -7;
            }
        }
        else {
            SubscriptionCanvas.softKeyCode = -7;
        }
    }
    
    /**
     * Restart the standard application.
     * 
     */
    public final void restartApp() {
        canvas = null;
        
        try {
            super.startApp();
        }
        catch (Exception ex) {
        }
    }
    
    /**
     * Exit the MIDlet.
     *
     */
    public final void exit() {
        canvas = null;
        super.notifyDestroyed();
    }
    
    /**
     * Release the application's resources and drop the subscription canvas.
     */
    public void destroyApp() {
        releaseResources();
        canvas = null;
    }

    /**
     * Resume the application's resources.
     */
    public void restoreApp() {
        resumeResources();
    }

}
