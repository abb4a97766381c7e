/*
 * Entry point that takes exactly one command-line argument naming an existing path and opens the
 * player window for it. Any other input prints a usage line instead.
 */
package peltabex;

import java.io.File;

import javax.swing.SwingUtilities;

import peltabex.mp3.Mp3;
import peltabex.view.MainWindow;

public class Mp3Player
{
    public static void main(String[] args) throws Exception
    {
        File file = parse(args);
        if (file != null)
        {
            showWindow(file);
        }
        else
        {
            showHelp();
        }
    }

    /**
     * Returns null unless there is exactly one argument and it names an existing path. For
     * example, two arguments or a missing file both lead to showHelp.
     */
    private static File parse(String[] args)
    {
        if (args.length == 1)
        {
            File file = new File(args[0]);
            if (file.exists())
            {
                return file;
            }
        }
        
        return null;
    }

    private static void showWindow(File file)
    {
        // The window is built on the Swing event dispatch thread, which Swing requires.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new MainWindow(new Mp3(file));
            }
        });
    }

    private static void showHelp()
    {
        System.out.println("Usage: $ java Mp3Player <filename.mp3>");
    }
}
