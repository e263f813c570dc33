package com.lanretia.ovulationpro;

/**
 * The window animations AppUtils.startActivityWithAnimation plays when a screen opens.
 */
final class TransitionAnims
{
	static final int enterAnim = R.anim.fadein;
	static final int exitAnim = R.anim.fadeout;
}
