/*
 * Alternative launcher that ignores its arguments and opens the player window for one fixed path,
 * on the event dispatch thread.
 */
package peltabex;

import java.awt.EventQueue;
import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import peltabex.mp3.Mp3;
import peltabex.view.MainWindow;

public class app
{

	public static void main(String[] args) throws LineUnavailableException, IOException, UnsupportedAudioFileException
	{
		EventQueue.invokeLater(new Runnable()
		{
			
			public void run()
			{
				Mp3 mp3=new Mp3("E:\\2.mp3");
				new MainWindow(mp3).setVisible(true);
			}
		});
		
	}

}
