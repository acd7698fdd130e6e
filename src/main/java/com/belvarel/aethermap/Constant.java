package com.belvarel.aethermap;

public class Constant {

    public static final String INSTRUCTIONS = "1. Tap Import Map: the map is copied into Minecraft PE's worlds folder.\n"
            + "2. Open Minecraft PE and tap Play.\n"
            + "3. Pick Aether Map from your worlds list.";

    public static final String INSTRUCTIONS_NOTE = "Note: Minecraft PE must be installed before you import the map.";

    // A request code that no startActivityForResult uses (0, 1 and 3 are taken).
    public static final int INSTALLED = 2;
}
