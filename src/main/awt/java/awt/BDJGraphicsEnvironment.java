package java.awt;

import sun.java2d.SunGraphicsEnvironment;

/**
 * The graphics environment of the player: one screen, whose fonts are those of the native font engine.
 */
class BDJGraphicsEnvironment extends SunGraphicsEnvironment {

    BDJGraphicsEnvironment() {
    }

    protected int getNumScreens() {
        return 1;
    }

    protected GraphicsDevice makeScreenDevice(int screennum) {
        return new BDJGraphicsDevice();
    }

    public boolean isDisplayLocal() {
        return true;
    }

    public String[] getAvailableFontFamilyNames() {
        return Toolkit.getDefaultToolkit().getFontList();
    }

    public String[] getAvailableFontFamilyNames(java.util.Locale locale) {
        return Toolkit.getDefaultToolkit().getFontList();
    }
}
