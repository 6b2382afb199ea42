package examples;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sample ad pack for the example and the tests: a small data.nae in the format AdView reads, zipped
 * with a placeholder image and empty placeholder sounds.
 */
public final class SamplePack {
    /**
     * Header (camera, motion texture, lights, sounds), one material, one image resource, and three
     * methods: the first animation "intro" (frames 0-15, texture 1, sound bgm.ogg, reports End AD), a
     * sound effect after frame 5, and a tap area over the whole 360x640 view reporting "call:0212345678".
     * Then background colour, button layout and viewport size.
     */
    public static final String NAE = String.join("\n",
            "1.0.0.0", "0", "", "", "", "",
            "45;1;1000", "0;0;10", "0;0;0", "0;0;0",
            "20;10;60", "100;200", "40;0.1", "1;1;1",
            "sound\\bgm.ogg", "bgm.ogg, click.ogg", "1",
            "1", "material\\logo.png",
            "1", "0#@@@#resource\\logo.png#@@@#0#@@@#0#@@@# #@@@# ",
            "3",
            "0#@@@#0#@@@#15#@@@# #@@@#0#@@@#intro#@@@#0#@@@#0#@@@#0#@@@#0#@@@#0#@@@#100#@@@#1#@@@#0#@@@#0"
                    + "#@@@# #@@@# #@@@#logo,1,bgm.ogg,0#@@@#1#@@@# #@@@# #@@@# #@@@# ", "0",
            "0#@@@#4#@@@#15#@@@#click.ogg#@@@#0#@@@#chime#@@@#5#@@@#0#@@@#0#@@@#0#@@@#0#@@@#100#@@@#0#@@@#0#@@@#0"
                    + "#@@@# #@@@#intro#@@@# #@@@# #@@@# #@@@# #@@@# #@@@# ", "0",
            "0#@@@#5#@@@#15#@@@# #@@@#640#@@@#tap#@@@#0#@@@#360#@@@#0#@@@#0#@@@#0#@@@#100#@@@#0#@@@#0#@@@#0"
                    + "#@@@# #@@@# #@@@#click.ogg#@@@#0212345678#@@@#call#@@@# #@@@# #@@@# ", "0",
            "0;0;0;255", "0;0;0;0;30;30", "360;640");

    public static File write(File zip, String nae) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "data.nae", nae.getBytes(StandardCharsets.UTF_8));
            put(out, "resource/logo.png", png.toByteArray());
            put(out, "sound/bgm.ogg", new byte[0]);
            put(out, "sound/click.ogg", new byte[0]);
        }
        return zip;
    }

    private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    /**
     * Runs the main looper in 10 ms steps while the stand-in engine's real-time clock runs along, until
     * the log holds the entry (at most 10 s).
     */
    public static void runUntil(List<String> log, String entry) throws InterruptedException {
        for (int i = 0; i < 1000 && !log.contains(entry); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
