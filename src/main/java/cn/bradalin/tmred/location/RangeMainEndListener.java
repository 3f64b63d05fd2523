/*
 * Inherits MainScaleEndListener unchanged: the end of its animation starts pulseSet.
 */
package cn.bradalin.tmred.location;

/**
 * The running pulse ended: the pending range change plays now (as MainScaleEndListener).
 */
class RangeMainEndListener extends MainScaleEndListener {

    RangeMainEndListener(BabyMarker target) {
        super(target);
    }
}
