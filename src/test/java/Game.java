/*
 * Test helper: starts the game's MIDlet once, in MicroEmulator with no window (set up as
 * org.microemu.app.Headless does, on a 240x320 device), then stops the Screen's tick loop so that
 * tests drive the Screen tick by tick and paint it into an image.
 */
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

public class Game {

    static PlayScreen screen;
    static Image frame;

    /**
     * The running game's Screen, its tick loop stopped and the stage clock running.
     */
    static synchronized PlayScreen screen() throws Exception {
        if (screen == null) {
            EmulatorContext context = new EmulatorContext() {
                DisplayComponent display = new NoUiDisplayComponent();
                InputMethod input = new J2SEInputMethod();
                DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                FontManager fonts = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                public boolean platformRequest(String url) { return false; }
                public InputStream getResourceAsStream(String name) {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }
            };
            Common emulator = new Common(context);
            emulator.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory",
                    "--appclassloader", "system", "--resizableDevice", "240", "320", "Shooter" })),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                            true, false), J2SEDevice.class);
            emulator.initMIDlet(true);
            // The emulator shows the canvas (showNotify starts the Screen) on its own thread.
            for (int i = 0; i < 100 && (GameCanvas.instance == null
                    || !GameCanvas.instance.isShown()); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(100);
            screen = (PlayScreen) GameCanvas.instance.screen;
            frame = Image.createImage(240, 320);
        }
        screen.stop();
        StageState.setPaused(false);
        return screen;
    }

    /**
     * Begins stage n the way the Screen goes on after a cleared stage, with the lives given.
     */
    static PlayScreen stage(int n, int lives) throws Exception {
        PlayScreen s = screen();
        Input.wave = n;
        Input.lives = lives;
        Input.setPose(16);
        s.keyPressed(0);
        return s;
    }

    /**
     * Paints a frame (which also polls the keys) and then runs n ticks.
     */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            paint();
            screen.tick();
        }
    }

    /**
     * Runs ticks until Stage hands over (at most n).
     */
    static void untilHandOver(int n) {
        for (int i = 0; i < n && Input.pose == 0; i++) {
            ticks(1);
        }
    }

    /**
     * Runs n ticks with the ship's health kept full.
     */
    static void play(int n) {
        for (int i = 0; i < n; i++) {
            StageState.setHealth(1000);
            ticks(1);
        }
    }

    static Graphics paint() {
        Graphics g = frame.getGraphics();
        screen.paint(g);
        return g;
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
