// Stand-in for jp.wasabeef.fresco.processors.BlurPostprocessor (outside code not served by any registry).
package jp.wasabeef.fresco.processors;

public class BlurPostprocessor {
}
