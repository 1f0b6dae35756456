// Stand-in for MPAndroidChart's Highlight: a highlighted value. The stand-in charts highlight
// nothing, so it carries nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
