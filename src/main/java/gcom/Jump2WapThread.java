/*
 * Asks the platform to open a fixed WAP address from a separate thread; when isCloseGame is set it
 * waits one second, then destroys and exits the MIDlet, swallowing any exception.
 */
package gcom;

import unnamed.Egypt;

public class Jump2WapThread extends Thread {

	private Egypt thisMidlet=null;
	private boolean isCloseGame=false;
	
	public Jump2WapThread(Egypt midlet,boolean isCloseGame)
	{
		thisMidlet=midlet;
		this.isCloseGame=isCloseGame;
	}
	
	public void run() {
		try
		{
			thisMidlet.platformRequest("http://wap.example/gamecms/go/jpgd");
			if(isCloseGame)
			{
				Thread.sleep(1000);
				thisMidlet.destroyApp(false);
				thisMidlet.notifyDestroyed();
			}
		}catch (Exception e) {
		}
	
	}

}
