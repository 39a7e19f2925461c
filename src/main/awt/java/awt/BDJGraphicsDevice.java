package java.awt;

/**
 * The screen of the player: a raster screen (java.awt.Window accepts no other) with one configuration.
 */
class BDJGraphicsDevice extends GraphicsDevice {

    private final GraphicsConfiguration configuration = new BDJGraphicsConfiguration(this);

    public int getType() {
        return TYPE_RASTER_SCREEN;
    }

    public String getIDstring() {
        return "BDJ";
    }

    public GraphicsConfiguration[] getConfigurations() {
        return new GraphicsConfiguration[] { configuration };
    }

    public GraphicsConfiguration getDefaultConfiguration() {
        return configuration;
    }
}
