// Stand-in for Nokia UI API's FullCanvas, which MicroEmulator lacks: a Canvas that fills the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    /**
     * addCommand works here, unlike Nokia's FullCanvas, which throws IllegalStateException.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
