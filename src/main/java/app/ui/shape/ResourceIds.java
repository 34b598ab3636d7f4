package app.ui.shape;

public final class ResourceIds {
    public static final int names;

    static {
        names = 2130903040;
    }
}
