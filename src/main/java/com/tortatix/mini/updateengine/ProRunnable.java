/*
 * Emits progress steps from spro up to but not including epro through
 * UpdateEngineActivity.NotifyStep, one step every sec seconds. For example, spro 3, epro 6 and sec
 * 1 report 3, 4 and 5 over about three seconds.
 */
package com.tortatix.mini.updateengine;

class ProRunnable implements Runnable {
	int spro;
	int epro;
	int sec;
	
	
	
	public int getSec() {
		return sec;
	}

	public void setSec(int sec) {
		this.sec = sec;
	}

	public int getSpro() {
		return spro;
	}

	public void setSpro(int spro) {
		this.spro = spro;
	}

	public int getEpro() {
		return epro;
	}

	public void setEpro(int epro) {
		this.epro = epro;
	}

	@Override
	public void run() {
		while (spro < epro) {
			UpdateEngineActivity.NotifyStep(spro);
			spro += 1;

			try {
				// An interrupt only cuts one sleep short; the loop keeps stepping.
				Thread.sleep(sec * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
