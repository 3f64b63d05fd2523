/*
 * Inherits everything from ScaleEndListener: the bounce flag given here picks bounceSet or
 * resumePulse at the animation's end.
 */
package cn.bradalin.tmred.location;

/**
 * After the circle moved from the old range to the new one: bounces when asked, else resumes the pulse
 * (as ScaleEndListener).
 */
class RangeEndListener extends ScaleEndListener {

    RangeEndListener(BabyMarker target, boolean bounce) {
        super(target, bounce);
    }
}
