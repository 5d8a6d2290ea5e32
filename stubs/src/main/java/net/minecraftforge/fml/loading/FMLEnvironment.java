// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: the running side; settable here (start sets CLIENT).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side. Default dedicated server; the start sets CLIENT when it also plays the client. */
    public static volatile Dist dist = Dist.DEDICATED_SERVER;
}
