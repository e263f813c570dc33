/*
 * A TimerTask that calls Lanretia.initBranch on the Timer's background thread each time it is
 * scheduled to fire.
 */
package com.lanretia.ovulationpro;

import java.util.TimerTask;

/**************************************************************************************************/
class ClockTickTask extends TimerTask
{
	final Lanretia lanretia;

	ClockTickTask(Lanretia lanretia)
	{
		super();

		this.lanretia = lanretia;
	}

	@Override
	public void run()
	{
		this.lanretia.initBranch();
	}
}
