/*
 * Reduces each saved screenshot to a fixed 256-color table before the image is built. An injection
 * into ScreenShot.saveScreenshot runs just before the pixels are handed to BufferedImage.setRGB
 * and rewrites the class's static imageData buffer in place. Each pixel is matched to the table
 * entry with the smallest squared RGB distance and replaced by that entry, with alpha forced to
 * 255.
 */
package matt.tonemap.mixin;

import java.io.File;

import net.minecraft.client.util.helper.ScreenShot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The injected method and the shadowed field below become part of ScreenShot, so they work on that
 * class's own static state.
 */
@Mixin(ScreenShot.class)
public abstract class ScreenShotMixin {
	
	/**
	 * Stands for the screenshot class's static pixel buffer, which applyTonemap reads and
	 * overwrites in place; remap=false makes the lookup use this literal name without remapping.
	 */
	@Shadow(remap = false)
	@Final
	private static int[] imageData; // the ImageData array; 1 element per pixel in ARGB order.
	
	/**
	 * Holds 256 RGB entries in 64 rows of four, each channel a float from 0.000 to 0.996. The
	 * index of the nearest entry picks the output color, and entries are checked in listed order.
	 */
	@Unique
	private static final float[][] PALETTE = {
			{0.000f,0.000f,0.000f}, {0.066f,0.066f,0.066f}, {0.133f,0.133f,0.133f}, {0.199f,0.199f,0.199f},
			{0.266f,0.266f,0.266f}, {0.332f,0.332f,0.332f}, {0.398f,0.398f,0.398f}, {0.465f,0.465f,0.465f},
			{0.531f,0.531f,0.531f}, {0.598f,0.598f,0.598f}, {0.664f,0.664f,0.664f}, {0.730f,0.730f,0.730f},
			{0.797f,0.797f,0.797f}, {0.863f,0.863f,0.863f}, {0.930f,0.930f,0.930f}, {0.996f,0.996f,0.996f},
			{0.000f,0.496f,0.496f}, {0.246f,0.746f,0.746f}, {0.000f,0.996f,0.996f}, {0.746f,0.996f,0.996f},
			{0.504f,0.504f,0.996f}, {0.000f,0.000f,0.996f}, {0.246f,0.246f,0.746f}, {0.000f,0.000f,0.496f},
			{0.059f,0.059f,0.313f}, {0.496f,0.000f,0.496f}, {0.746f,0.246f,0.746f}, {0.957f,0.000f,0.957f},
			{0.988f,0.504f,0.996f}, {0.996f,0.750f,0.793f}, {0.996f,0.504f,0.504f}, {0.996f,0.000f,0.000f},
			{0.746f,0.246f,0.246f}, {0.496f,0.000f,0.000f}, {0.332f,0.078f,0.078f}, {0.496f,0.246f,0.000f},
			{0.746f,0.496f,0.246f}, {0.996f,0.496f,0.000f}, {0.996f,0.746f,0.504f}, {0.996f,0.996f,0.746f},
			{0.996f,0.996f,0.000f}, {0.746f,0.746f,0.246f}, {0.496f,0.496f,0.000f}, {0.000f,0.496f,0.000f},
			{0.246f,0.746f,0.246f}, {0.000f,0.996f,0.000f}, {0.684f,0.996f,0.684f}, {0.000f,0.746f,0.996f},
			{0.000f,0.496f,0.996f}, {0.293f,0.488f,0.781f}, {0.734f,0.684f,0.750f}, {0.793f,0.664f,0.535f},
			{0.648f,0.625f,0.563f}, {0.492f,0.578f,0.578f}, {0.430f,0.508f,0.527f}, {0.492f,0.430f,0.375f},
			{0.625f,0.410f,0.371f}, {0.750f,0.469f,0.445f}, {0.813f,0.539f,0.453f}, {0.879f,0.605f,0.488f},
			{0.918f,0.664f,0.547f}, {0.957f,0.723f,0.605f}, {0.961f,0.781f,0.684f}, {0.957f,0.879f,0.820f},
			{0.496f,0.000f,0.996f}, {0.340f,0.230f,0.230f}, {0.449f,0.254f,0.234f}, {0.555f,0.332f,0.332f},
			{0.668f,0.449f,0.449f}, {0.777f,0.559f,0.559f}, {0.887f,0.668f,0.668f}, {0.969f,0.820f,0.852f},
			{0.887f,0.777f,0.668f}, {0.766f,0.617f,0.449f}, {0.559f,0.449f,0.340f}, {0.449f,0.340f,0.230f},
			{0.230f,0.176f,0.121f}, {0.254f,0.254f,0.137f}, {0.449f,0.449f,0.230f}, {0.559f,0.559f,0.340f},
			{0.633f,0.633f,0.332f}, {0.707f,0.707f,0.445f}, {0.777f,0.777f,0.559f}, {0.852f,0.852f,0.668f},
			{0.926f,0.926f,0.777f}, {0.777f,0.887f,0.668f}, {0.668f,0.777f,0.559f}, {0.555f,0.742f,0.332f},
			{0.449f,0.559f,0.340f}, {0.344f,0.488f,0.242f}, {0.273f,0.313f,0.195f}, {0.098f,0.117f,0.059f},
			{0.137f,0.313f,0.215f}, {0.230f,0.340f,0.230f}, {0.313f,0.391f,0.313f}, {0.230f,0.449f,0.285f},
			{0.340f,0.559f,0.340f}, {0.449f,0.668f,0.449f}, {0.391f,0.750f,0.508f}, {0.559f,0.777f,0.559f},
			{0.633f,0.844f,0.633f}, {0.879f,0.969f,0.977f}, {0.703f,0.930f,0.789f}, {0.668f,0.887f,0.770f},
			{0.527f,0.703f,0.555f}, {0.313f,0.488f,0.371f}, {0.059f,0.410f,0.273f}, {0.117f,0.176f,0.137f},
			{0.137f,0.254f,0.273f}, {0.230f,0.449f,0.449f}, {0.391f,0.668f,0.668f}, {0.559f,0.777f,0.777f},
			{0.668f,0.887f,0.887f}, {0.777f,0.941f,0.941f}, {0.742f,0.820f,0.938f}, {0.668f,0.777f,0.887f},
			{0.656f,0.723f,0.859f}, {0.559f,0.668f,0.777f}, {0.340f,0.559f,0.777f}, {0.340f,0.449f,0.559f},
			{0.230f,0.340f,0.449f}, {0.059f,0.098f,0.176f}, {0.121f,0.121f,0.230f}, {0.230f,0.230f,0.340f},
			{0.285f,0.285f,0.449f}, {0.340f,0.340f,0.559f}, {0.449f,0.430f,0.664f}, {0.461f,0.461f,0.789f},
			{0.559f,0.559f,0.777f}, {0.668f,0.668f,0.887f}, {0.813f,0.852f,0.969f}, {0.887f,0.887f,0.996f},
			{0.668f,0.559f,0.777f}, {0.559f,0.340f,0.777f}, {0.449f,0.340f,0.559f}, {0.340f,0.230f,0.449f},
			{0.234f,0.137f,0.234f}, {0.273f,0.195f,0.273f}, {0.445f,0.250f,0.445f}, {0.559f,0.340f,0.559f},
			{0.668f,0.340f,0.668f}, {0.668f,0.449f,0.668f}, {0.918f,0.672f,0.879f}, {0.996f,0.859f,0.957f},
			{0.887f,0.777f,0.887f}, {0.879f,0.723f,0.820f}, {0.840f,0.625f,0.742f}, {0.777f,0.559f,0.723f},
			{0.781f,0.488f,0.625f}, {0.762f,0.352f,0.566f}, {0.293f,0.156f,0.215f}, {0.195f,0.086f,0.137f},
			{0.156f,0.039f,0.117f}, {0.250f,0.094f,0.066f}, {0.383f,0.094f,0.000f}, {0.645f,0.078f,0.039f},
			{0.852f,0.125f,0.063f}, {0.832f,0.320f,0.289f}, {0.996f,0.234f,0.039f}, {0.957f,0.352f,0.195f},
			{0.996f,0.383f,0.383f}, {0.961f,0.738f,0.191f}, {0.996f,0.645f,0.234f}, {0.840f,0.605f,0.059f},
			{0.852f,0.430f,0.039f}, {0.703f,0.352f,0.000f}, {0.625f,0.293f,0.020f}, {0.371f,0.195f,0.078f},
			{0.324f,0.313f,0.039f}, {0.383f,0.383f,0.000f}, {0.547f,0.500f,0.352f}, {0.672f,0.578f,0.000f},
			{0.691f,0.691f,0.039f}, {0.898f,0.832f,0.352f}, {0.996f,0.832f,0.063f}, {0.996f,0.914f,0.289f},
			{0.781f,0.996f,0.254f}, {0.605f,0.938f,0.273f}, {0.586f,0.859f,0.098f}, {0.449f,0.781f,0.020f},
			{0.414f,0.656f,0.020f}, {0.234f,0.430f,0.078f}, {0.156f,0.203f,0.020f}, {0.125f,0.273f,0.031f},
			{0.047f,0.359f,0.047f}, {0.078f,0.586f,0.020f}, {0.039f,0.840f,0.039f}, {0.078f,0.898f,0.039f},
			{0.488f,0.996f,0.449f}, {0.293f,0.938f,0.352f}, {0.000f,0.770f,0.078f}, {0.020f,0.703f,0.313f},
			{0.109f,0.547f,0.305f}, {0.070f,0.219f,0.195f}, {0.070f,0.594f,0.500f}, {0.023f,0.766f,0.566f},
			{0.000f,0.867f,0.414f}, {0.176f,0.918f,0.656f}, {0.234f,0.992f,0.645f}, {0.414f,0.996f,0.801f},
			{0.566f,0.918f,0.996f}, {0.332f,0.898f,0.996f}, {0.488f,0.840f,0.938f}, {0.031f,0.867f,0.832f},
			{0.063f,0.609f,0.867f}, {0.020f,0.352f,0.359f}, {0.086f,0.172f,0.320f}, {0.059f,0.215f,0.488f},
			{0.000f,0.289f,0.609f}, {0.195f,0.391f,0.586f}, {0.000f,0.320f,0.961f}, {0.094f,0.414f,0.738f},
			{0.137f,0.469f,0.859f}, {0.410f,0.613f,0.762f}, {0.289f,0.641f,0.996f}, {0.563f,0.688f,0.996f},
			{0.352f,0.770f,0.996f}, {0.742f,0.723f,0.977f}, {0.469f,0.430f,0.938f}, {0.289f,0.352f,0.996f},
			{0.383f,0.254f,0.961f}, {0.234f,0.234f,0.957f}, {0.063f,0.109f,0.852f}, {0.000f,0.063f,0.738f},
			{0.137f,0.063f,0.578f}, {0.047f,0.129f,0.281f}, {0.313f,0.063f,0.688f}, {0.375f,0.063f,0.813f},
			{0.527f,0.195f,0.820f}, {0.609f,0.254f,0.996f}, {0.738f,0.383f,0.996f}, {0.723f,0.566f,0.996f},
			{0.840f,0.645f,0.996f}, {0.840f,0.762f,0.977f}, {0.969f,0.773f,0.984f}, {0.898f,0.449f,0.996f},
			{0.996f,0.320f,0.996f}, {0.852f,0.125f,0.875f}, {0.738f,0.160f,0.996f}, {0.738f,0.063f,0.770f},
			{0.547f,0.078f,0.742f}, {0.352f,0.094f,0.480f}, {0.391f,0.078f,0.391f}, {0.254f,0.000f,0.383f},
			{0.195f,0.039f,0.273f}, {0.332f,0.098f,0.215f}, {0.625f,0.098f,0.508f}, {0.781f,0.000f,0.469f},
			{0.996f,0.313f,0.746f}, {0.996f,0.414f,0.770f}, {0.977f,0.625f,0.723f}, {0.984f,0.227f,0.547f},
			{0.898f,0.117f,0.469f}, {0.738f,0.063f,0.223f}, {0.594f,0.203f,0.301f}, {0.566f,0.078f,0.215f},

	};
	
	/**
	 * At a plain INVOKE point, the handler runs before each setRGB(int,int,int,int,int[],int,int)
	 * call in saveScreenshot, so the image is built from the rewritten buffer. The parameters
	 * mirror saveScreenshot's and are not read. cir is never cancelled, so saving carries on as
	 * usual.
	 */
	@Inject(method = "saveScreenshot", at = @At(value = "INVOKE",
													target = "Ljava/awt/image/BufferedImage;setRGB(IIII[III)V"
													), remap = false)
	private static void applyTonemap(File mcDir, int width, int height, CallbackInfoReturnable<String> cir) {
		// Writes to standard output rather than a logger, once at the start and once at the end of
		// each screenshot.
		System.out.println("[Tonemap] Screenshot inject is active.");
		
		// Cost is one pass over the buffer with 256 distance checks per pixel. For a 1920 by 1080
		// buffer, that is 2,073,600 pixels and about 531 million checks.
		for (int i = 0; i < imageData.length; i++) {
			// Only the low 24 bits are used below; the top alpha byte is dropped and set to 0xFF
			// at repack.
			int argb = imageData[i];
			
			// Extract RGB components (0-255)
			int r8 = (argb >> 16) & 0xFF;
			int g8 = (argb >> 8)  & 0xFF;
			int b8 =  argb        & 0xFF;
			
			// Normalize to 0.0-1.0
			float r = r8 / 255.0f;
			// Dividing by 255 maps 0 to 0.0 and 255 to 1.0, the same scale as the table.
			float g = g8 / 255.0f;
			float b = b8 / 255.0f;
			
			// Find closest match in PALETTE (Euclidean distance)
			float bestDist = Float.MAX_VALUE;
			// Entry 0 always replaces Float.MAX_VALUE because any real distance is smaller, so
			// bestIndex always ends as a valid table index.
			int bestIndex = 0;
			
			for (int p = 0; p < PALETTE.length; p++) {
				float pr = PALETTE[p][0];
				float pg = PALETTE[p][1];
				float pb = PALETTE[p][2];
				
				float dr = r - pr;
				float dg = g - pg;
				float db = b - pb;
				// Skipping the square root does not change which entry is nearest, so Math.sqrt is
				// not needed. Example: pure white (1.0, 1.0, 1.0) against entry 15 (0.996 each)
				// gives 3 × 0.004² = 0.000048.
				float dist = dr*dr + dg*dg + db*db;
				
				// Strict less-than keeps the earlier index when two distances are equal. A black
				// pixel matches entry 0 at distance 0, and nothing later can replace it.
				if (dist < bestDist) {
					bestDist = dist;
					bestIndex = p;
				}
			}
			
			// Convert the palette color, on a /256 scale, back to 0-255
			int rOut = Math.round(PALETTE[bestIndex][0] * 256);
			// Scaling by 256: 0.996 gives round(254.976) = 255 and 0.000 gives 0. Since 0.996 is
			// the largest component in the table, every channel fits in eight bits and the shifts
			// in the repack cannot overlap.
			int gOut = Math.round(PALETTE[bestIndex][1] * 256);
			int bOut = Math.round(PALETTE[bestIndex][2] * 256);
			
			// Repack into ARGB (Alpha <<24)
			imageData[i] = (0xFF << 24) | (rOut << 16) | (gOut << 8) | bOut;
		}
		
		// Reached after every pixel has been rewritten; setRGB then copies the quantized buffer
		// into the image.
		System.out.println("[Tonemap] Screenshot inject is done.");
	}
}
