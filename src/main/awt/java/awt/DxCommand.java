/*
 * Defines integer opcodes in three groups (control, draw and image) that together cover 0x01
 * through 0x3f with no overlap. Each group has a base constant equal to its first opcode and a MAX
 * constant one below the next group's base. A code's group therefore follows from which
 * base-to-MAX range it falls in. For example, 0x1a lies between CMD_DRAW (0x16) and CMD_DRAW_MAX
 * (0x34), so it is a draw opcode.
 */
package java.awt;

public interface DxCommand {

    // video control opcodes
    public static final int CMD_CTRL = 0x00000001;
    // control initialization opcodes
    public static final int CMD_CTRL_ADD_SCENE = 0x00000001;
    public static final int CMD_CTRL_CLEAR_SCENE = 0x00000002;
    // control general opcodes
    public static final int CMD_CTRL_CREATEDYNAMICTEXTURE = 0x00000003;
    public static final int CMD_CTRL_RESIZEDYNAMICTEXTURE = 0x00000004;
    public static final int CMD_CTRL_DISPOSETEXTURE = 0x00000005;
    public static final int CMD_CTRL_SET_RENDER_STATE = 0x00000006;
    public static final int CMD_CTRL_SYNC_SCENE = 0x00000007;
    public static final int CMD_CTRL_SYNC_SCENE_FAKE = 0x00000008;
    public static final int CMD_CTRL_SYNC_SCENE_LAYOUT = 0x00000009;
    public static final int CMD_CTRL_AWTREPAINT_BEGIN = 0x0000000a;
    public static final int CMD_CTRL_AWTREPAINT_END = 0x0000000b;
    public static final int CMD_CTRL_UPDATE_SCREEN_CONF = 0x0000000c;
    public static final int CMD_CTRL_SYNC_SS_GRAPHICS_PLANE = 0x0000000d;
    public static final int CMD_CTRL_SET_OFFSET_VALUE = 0x0000000e;
    public static final int CMD_CTRL_SET_OFFSET_SEQUENCE_ID = 0x0000000f;
    /**
     * Named control opcodes stop at 0x0f, so 0x10 through 0x15 are unassigned inside the control
     * range.
     */
    public static final int CMD_CTRL_MAX = 0x00000015;
    // video graphics opcodes
    public static final int CMD_DRAW = 0x00000016;
    public static final int CMD_DRAW_CLEARRECT = 0x00000016;
    public static final int CMD_DRAW_DRAWARC = 0x00000017;
    public static final int CMD_DRAW_DRAWIMAGE_FULL_STRETCH_BLT = 0x00000018;
    public static final int CMD_DRAW_DRAWIMAGE_STRETCH_BLT = 0x00000019;
    public static final int CMD_DRAW_DRAWLINE = 0x0000001a;
    public static final int CMD_DRAW_DRAWOVAL = 0x0000001b;
    public static final int CMD_DRAW_DRAWPOLYGON = 0x0000001c;
    public static final int CMD_DRAW_DRAWPOLYLINE = 0x0000001d;
    public static final int CMD_DRAW_DRAWRECT = 0x0000001e;
    public static final int CMD_DRAW_DRAWROUNDRECT = 0x0000001f;
    public static final int CMD_DRAW_DRAWSTRING = 0x00000020;
    public static final int CMD_DRAW_FILLARC = 0x00000021;
    public static final int CMD_DRAW_FILLOVAL = 0x00000022;
    public static final int CMD_DRAW_FILLPOLYGON = 0x00000023;
    public static final int CMD_DRAW_FILLRECT = 0x00000024;
    public static final int CMD_DRAW_FILLROUNDRECT = 0x00000025;
    public static final int CMD_DRAW_DRAWSTEREOSCOPIC_IMAGES = 0x00000026;
    /**
     * Named draw opcodes end at 0x26, leaving 0x27 through 0x34 free.
     */
    public static final int CMD_DRAW_MAX = 0x00000034;
    // video image opcodes
    public static final int CMD_IMAGE = 0x00000035;
    public static final int CMD_IMAGE_GET_RGB = 0x00000035;
    public static final int CMD_IMAGE_SET_RGB = 0x00000036;
    public static final int CMD_IMAGE_END_WRITE_SEC = 0x00000037;
    /**
     * Image opcodes end at 0x37, so 0x38 through 0x3f are free, and 0x3f is the highest value of
     * any constant here.
     */
    public static final int CMD_IMAGE_MAX = 0x0000003f;
}
