import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Listener that calls code dependent on the action command sent :D
 */
final class ButtonListener implements ActionListener 
{
	/**
	 * Passes the action command, which is the button's current label, to handleCommand.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Main.handleCommand(e.getActionCommand());		
	}
}
