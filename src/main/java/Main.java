/*
 * Builds a fixed Swing window whose four buttons are relabelled to move between a main menu and
 * three tools. Every click reaches handleCommand with the button's current text as the command, so
 * each screen and each confirm step is chosen by setting label text. The confirm step fills
 * itemParams, sets BackgroundTask.mode and starts worker. The scan methods parse the player .txt
 * files section by section, add into shared static totals and report lines through appendLog,
 * which hands the text to the Swing thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class Main {
	/**
	 * Button names
	 */
	public static String[] menuLabels = {"Item Checker", "Eco Trimmer", "Rank Checker", "Exit"};
	/**
	 * Indexed like buttons; the fourth button starts hidden on the main menu.
	 */
	public static boolean[] menuVisibility = {true, true, true, false};
	/**
	 * Each tool's labels are indexed like buttons: an empty label hides that button, index 1
	 * starts the tool and index 2 returns to the menu.
	 */
	public static String[] itemCheckerLabels = {"", "Search", "Go Back", ""};
	public static String[] ecoTrimmerLabels = {"", "Trim", "Go Back", ""};
	public static String[] rankCheckerLabels = {"", "Check Ranks", "Go Back", ""};
	/**
	 * Gui's buttons
	 */
	public static JButton[] buttons;
	/**
	 * Gui main frame
	 */
	public static JFrame frame;
	/**
	 * Gui main frame's content panel
	 */
	public static Container contentPane;
	/**
	 * Gui's log box
	 */
	public static JTextArea logArea;
	/**
	 * Gui's input boxes
	 */
	public static JTextField[] inputFields = new JTextField[2];
	/**
	 * Gui's input prompts
	 */
	public static JLabel[] inputPrompts = new JLabel[2];
	/**
	 * Rank check boxes
	 */
	public static JCheckBox[] rankBoxes = new JCheckBox[4];
	/**
	 * Same order as rankCounts, and the same order checkRank uses when it reads the boxes.
	 */
	public static String[] rankBoxNames = {"Donors", "Super Donors", "Mods", "Admins"};
	/**
	 * Tick states restored whenever the rank checker opens and whenever a rank scan finishes.
	 */
	public static boolean[] rankBoxDefaults = {true, true, true, true};
	/**
	 * Index of the last button that got a listener
	 */
	public static int lastButtonIndex = -1;
	public static ItemListener rankBoxListener;
	/**
	 * Item command handling
	 */
	public static int[] itemParams = {0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Background manager
	 */
	public static BackgroundTask worker = new BackgroundTask();
	public static int itemId = -1;
	/**
	 * Running totals that the scan methods add into and that BackgroundTask zeroes after logging;
	 * rankCounts is indexed like rankBoxes.
	 */
	public static int itemTotal = 0;
	public static int trimItemId = -1;
	public static int maxAmount = -1;
	public static int trimmedTotal = 0;
	public static int[] rankCounts = {0, 0, 0, 0};
	/**
	 * Program entry point
	 * @param args ignored
	 */
	public static final void main(String args[]) {
		System.out.println("[Server Manager] Server manager is loading - please wait.");
		// Sized from menuLabels, so every label array read by button index must hold the same four
		// entries.
		buttons = new JButton[menuLabels.length];
		frame = new JFrame("Server Manager - Coded by Jordan - Main Menu");
		frame.setSize(400, 265);
		frame.setResizable(false);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		contentPane = frame.getContentPane();
		contentPane.setBackground(Color.LIGHT_GRAY);
		contentPane.setLayout (new FlowLayout ());
		for(int i = 0; i < menuLabels.length; i++) {
			buttons[i] = new JButton(menuLabels[i]);
			buttons[i].setVisible(menuVisibility[i]);
		}
		for(int i = 0; i < buttons.length; i++) {
			contentPane.add(buttons[i]);
			lastButtonIndex = i;
			// All buttons share one handler; no action command is set, so Swing sends the button's
			// text at the moment of the click.
			buttons[i].addActionListener(new ButtonListener());
		}
		logArea = new JTextArea(10, 32);
		// Read-only for the user; it is filled through appendLog and emptied by clearLog.
		logArea.setEditable(false);
		logArea.setBackground(Color.LIGHT_GRAY);
		JScrollPane logPane = new JScrollPane(logArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		contentPane.add(logPane, BorderLayout.CENTER);
		for(int i = 0; i < inputFields.length; i++) {
			inputFields[i] = new JTextField(10);
			inputFields[i].setVisible(false);
			inputPrompts[i] = new JLabel("");
			inputPrompts[i].setVisible(false);
			contentPane.add(inputPrompts[i], BorderLayout.SOUTH);
			contentPane.add(inputFields[i], BorderLayout.SOUTH);
			contentPane.add(inputPrompts[i], BorderLayout.SOUTH);
			contentPane.add(inputFields[i], BorderLayout.SOUTH);
		}
		for(int i = 0; i < rankBoxes.length; i++) {
			rankBoxes[i] = new JCheckBox(rankBoxNames[i], rankBoxDefaults[i]);
			rankBoxes[i].setVisible(false);
			rankBoxes[i].addItemListener(rankBoxListener);
			contentPane.add(rankBoxes[i], BorderLayout.SOUTH);
		}
		frame.setVisible(true);
	}
	/**
	 * Method handles action commands
	 * @param command actionCommand received
	 */
	public static final void handleCommand(String command) {
		// The tests are separate ifs, but only one can match because every label string differs;
		// the "Back To ..." labels reopen a tool from its confirm step.
		if(command.equalsIgnoreCase("Item Checker") || command.equalsIgnoreCase("Back To Item Checker")) {
			showItemChecker();
		}
		if(command.equalsIgnoreCase("Eco Trimmer") || command.equalsIgnoreCase("Back To Eco Trimmer")) {
			showEcoTrimmer();
		}
		if(command.equalsIgnoreCase("Rank Checker") || command.equalsIgnoreCase("Back To Rank Checker")) {
			showRankChecker();
		}
		if(command.equalsIgnoreCase("Go Back")) {
			showMainMenu();
		}	
		if(command.equalsIgnoreCase("Exit")) {
			System.exit(0);
		}
		// First step of a search: the id is checked, then button 1 is relabelled with a confirm
		// prompt that carries it, so typing 4151 gives "Confirm: Search for item 4151".
		if(command.equalsIgnoreCase("Search")) {
			if(isNumber(inputFields[0].getText())) {
				buttons[1].setText("Confirm: Search for item " + inputFields[0].getText());
				buttons[2].setText("Back To Item Checker");
				inputFields[0].setVisible(false);
				inputPrompts[0].setVisible(false);
			} else {
				appendLog("You must have a number typed into the text field.");
			}
		}
		if(command.startsWith("Confirm:")) {
			clearLog();
			// The id is read again from the hidden field, which still holds the text that was
			// checked at the Search step.
			itemParams[0] = Integer.parseInt(inputFields[0].getText());
			BackgroundTask.mode = 1;
			// The scan runs on a background thread, and the worker puts the labels back itself
			// when it ends.
			worker.execute();
		}
		if(command.equalsIgnoreCase("Trim")) {
			// Trim does no check; both fields are checked only when this confirm label is clicked.
			buttons[1].setText("Are you sure you want to do this?");
			buttons[2].setText("Back To Eco Trimmer");
			for(int i = 0; i < inputFields.length; i++) {
				inputFields[i].setVisible(false);
			}
			for(int i = 0; i < inputPrompts.length; i++) {
				inputPrompts[i].setVisible(false);
			}
		}		
		if(command.equalsIgnoreCase("Are you sure you want to do this?")) {
			clearLog();
			// The trimmer screen is restored before the check, so a bad entry leaves the user on
			// the input screen with the error logged.
			for(int i = 0; i < inputFields.length; i++) {
				inputFields[i].setVisible(true);
			}
			for(int i = 0; i < inputPrompts.length; i++) {
				inputPrompts[i].setVisible(true);
			}
			for(int i = 0; i < buttons.length; i++) {
				buttons[i].setText(ecoTrimmerLabels[i]);
			}
			if(isNumber(inputFields[0].getText()) && isNumber(inputFields[1].getText())) {
				itemParams[1] = Integer.parseInt(inputFields[0].getText());
				itemParams[2] = Integer.parseInt(inputFields[1].getText());
				BackgroundTask.mode = 2;
				worker.execute();
				// The fields are cleared only after the values were parsed into itemParams.
				inputFields[0].setText("");
				inputFields[1].setText("");				
			} else {
				appendLog("You must have numbers typed in both text fields.");
			}
		}	
		if(command.equalsIgnoreCase("Check Ranks")) {
			// Same two-step confirm as the other tools; hiding the boxes stops the ticks from
			// being changed while the worker reads them.
			buttons[1].setText("Start Rank Checking");
			buttons[2].setText("Back To Rank Checker");
			for(int i = 0; i < rankBoxes.length; i++) {
				rankBoxes[i].setVisible(false);
			}
		}
		if(command.equalsIgnoreCase("Start Rank Checking")) {
			clearLog();
			BackgroundTask.mode = 3;
			worker.execute();
		}
	}
	/**
	 * Clears the output section
	 */
	public static final void clearLog() {
		logArea.setText("");	
	}
	/**
	 * Reset the input fields
	 */
	public static final void clearInputs() {
		inputFields[0].setText("");
		inputFields[1].setText("");
	}
	/**
	 * Sets up the gui so that items can be searched for.
	 */
	public static final void showItemChecker() {
		frame.setTitle("Server Manager - Coded by Jordan - Item Checker");
		// Buttons with an empty label are hidden and the rest keep their current visibility, so
		// this relies on the menu having shown buttons 1 and 2.
		for(int i = 0; i < buttons.length; i++) {
			if(itemCheckerLabels[i].equals("")) {
				buttons[i].setVisible(false);
			}
			buttons[i].setText(itemCheckerLabels[i]);
		}
		inputPrompts[0].setVisible(true);
		inputPrompts[0].setText("Item Id: ");
		inputFields[0].setVisible(true);
		inputFields[0].requestFocusInWindow();
		clearLog();
		clearInputs();
	}
	/**
	 * Sets up the gui so that items over a certain limit be removed
	 */
	public static final void showEcoTrimmer() {
		frame.setTitle("Server Manager - Coded by Jordan - Eco Trimmer");
		for(int i = 0; i < buttons.length; i++) {
			if(ecoTrimmerLabels[i].equals("")) {
				buttons[i].setVisible(false);
			}
			buttons[i].setText(ecoTrimmerLabels[i]);
		}
		String[] prompts = {"Item Id: ", "Max Amount: "};
		// Both prompt and field pairs are used here: index 0 for the item id and index 1 for the
		// maximum.
		for(int i = 0; i < inputPrompts.length; i++) {
			inputPrompts[i].setVisible(true);
			inputPrompts[i].setText(prompts[i]);
		}
		inputFields[0].setVisible(true);
		inputFields[0].requestFocusInWindow();
		inputFields[1].setVisible(true);
		clearLog();
		clearInputs();
	}
	/**
	 * Sets up the gui so ranks can be searched for
	 */
	public static final void showRankChecker() {
		frame.setTitle("Server Manager - Coded by Jordan - Rank Checker");
		for(int i = 0; i < buttons.length; i++) {
			if(rankCheckerLabels[i].equals("")) {
				buttons[i].setVisible(false);
			}
			buttons[i].setText(rankCheckerLabels[i]);
		}
		for(int i = 0; i < rankBoxes.length; i++) {
			rankBoxes[i].setVisible(true);
			// The ticks go back to the defaults each time the screen opens, so the last choice is
			// dropped.
			rankBoxes[i].setSelected(rankBoxDefaults[i]);
		}
		clearLog();
		clearInputs();
	}
	/**
	 * Sets up the gui so the main menu is shown
	 */
	public static final void showMainMenu() {
		frame.setTitle("Server Manager - Coded by Jordan - Main Menu");
		// Sets every button's label and menu visibility and hides every tool control, so it can be
		// called from any screen.
		for(int i = 0; i < buttons.length; i++) {
			buttons[i].setText(menuLabels[i]);
			buttons[i].setVisible(menuVisibility[i]);
		}
		for(int i = 0; i < inputFields.length; i++) {
			inputFields[i].setVisible(false);
		}
		for(int i = 0; i < inputPrompts.length; i++) {
			inputPrompts[i].setVisible(false);
			inputPrompts[i].setText("");
		}
		for(int i = 0; i < rankBoxes.length; i++) {
			rankBoxes[i].setVisible(false);
		}
		clearLog();
	}
	/**
	 * True when the text parses as an int with an optional sign; empty text, decimals and values
	 * outside the int range give false, so the later parseInt on the same text cannot fail.
	 */
	public static final boolean isNumber(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	public static final void appendLog(String text) {
		// Inserts at the end, then moves the caret there so that the scrolling log follows the
		// newest line. The scans log from their worker thread, so this is done on the Swing thread.
		SwingUtilities.invokeLater(() -> {
			logArea.insert(text + "\n", logArea.getText().length());
			logArea.setCaretPosition(logArea.getText().length());
		});
	}
	/**
	 * Sums the quantity of itemId in one player file, then logs the file name with that sum and
	 * adds it to itemTotal. Lines have the form key = value, with tab-separated value parts:
	 * fields[1] is compared as the id and fields[2] is added as the quantity. Section headers such
	 * as [ITEMS] decide which key is counted.
	 */
	public static final void countItemsInFile(File charfile) {
		int amount = 0;
		String line = "";
        boolean EOF = false;
        // 0 before any header, -1 in an ignored section, 1 for equipment, 2 for items and 3 for
        // bank.
        int readMode = 0;
        BufferedReader characterFile = null;
    	try {		
    		characterFile = new BufferedReader(new FileReader(charfile));
    	} catch (FileNotFoundException fileex) {		
    	}
    	// line starts empty, so the first pass only reads; the loop ends when readLine returns
    	// null or throws.
    	while (EOF == false && line != null) {
			line = line.trim();
			int spot = line.indexOf("=");
			if (spot > -1) {
				String key = line.substring(0, spot);
				key = key.trim();
				String value = line.substring(spot + 1);
				value = value.trim();
				String fields[] = value.split("\t");
				switch (readMode) 
				{
					case 1:
						if (key.equals("character-equip"))
						{
			    			if (Integer.parseInt(fields[1]) == itemId)
			    			{
			    				amount += Integer.parseInt(fields[2]);
			    			}
						}
						break;
	
					case 2:
						if (key.equals("character-item"))
						{
			    			if (Integer.parseInt(fields[1]) == itemId + 1)
			    			{
			    				amount += Integer.parseInt(fields[2]);
			    			}				
						}
						break;
						
					case 3:
						if (key.equals("character-bank"))
						{
			    			if (Integer.parseInt(fields[1]) == itemId + 1)
			    			{
			    				amount += Integer.parseInt(fields[2]);
			    			}
						}
						break;
	
					default:
						break;
				}
			} else {
				if (line.equals("[ACCOUNT]"))
				{
					readMode = -1;
				}
				else if (line.equals("[CHARACTER]"))
				{
					readMode = -1;
				}
				else if (line.equals("[EQUIPMENT]"))
				{
					readMode = 1;
				}
				else if (line.equals("[LOOK]"))
				{
					readMode = -1;
				}
				else if (line.equals("[SKILLS]"))
				{
					readMode = -1;
				}
				else if (line.equals("[ITEMS]"))
				{
					readMode = 2;
				}
				else if (line.equals("[BANK]"))
				{
					readMode = 3;
				}
				else if (line.equals("[FRIENDS]"))
				{
					readMode = -1;
				}
				else if (line.equals("[IGNORES]"))
				{
					readMode = -1;
				}
				else if (line.equals("[EOF]"))
				{
	                // Closing here makes the next readLine throw IOException, which sets EOF and
	                // ends the loop before any text after the marker is read.
	                try {
	                    characterFile.close();
	                } catch (IOException ioexception) { }
				}
		    }
	
		    try {	
		    	line = characterFile.readLine();
		    } catch (IOException ioexception1) {
		    	EOF = true;
		    }
		}
	    try {
	    	characterFile.close();
	    } catch (IOException ioexception) { }
	    // Players without the item are neither logged nor added to the total.
	    if (amount > 0) {
	    	String name = charfile.getName();
	    	name = name.replace(".txt", "");
	    	Main.appendLog(name  + ": " + amount);
	    	itemTotal += amount;
	    }
	}
	/**
	 * Removes amountToRemove units of trimItemId from one file by rewriting it whole. It walks the
	 * lines in file order and takes from each matching stack until the amount is reached. Then it
	 * adds what was removed to trimmedTotal and logs it. Example: removing 30 from stacks of 20
	 * and 15 deletes the 20 line and leaves 5 in the second.
	 */
	public static final void trimItemsInFile(File charfile, int amountToRemove) {
		int amountRemoved = 0;
		try 
		{
			String line = null;
			// A first pass counts the lines to size the array; the whole file is held in memory
			// before the original is overwritten.
			Scanner counter = new Scanner(charfile);
			String[] fileToWrite = new String[Main.countLines(counter)];
			counter.close();
			Scanner scanner = new Scanner(charfile);
			for (int i = 0; i < fileToWrite.length; i++)
			{
				line = scanner.nextLine();
				if (line != "")
				{
					// A line needs at least three tab-separated parts; since the raw line is
					// split, fields[0] keeps the key text and is written back unchanged.
					if (line.split("\t").length > 2)
					{			
						if (amountRemoved < amountToRemove)
						{
							// Matching is by substring, so character-item and character-bank lines
							// land here and character-equip only in the else branch; as in the
							// counters, equipment uses the id itself and the others use id + 1.
							if (line.contains("item") || line.contains("bank")) {
								String[] fields = line.split("\t");
								//only touch lines holding the item being trimmed
				    			if (Integer.parseInt(fields[1]) == trimItemId + 1)
				    			{
				    				//compare the stack with what still has to be removed
				    				if (Integer.parseInt(fields[2]) > amountToRemove - amountRemoved)
				    				{
				    					//Stack is bigger than the rest, so write in the reduced value
				    					fields[1] = "" + (trimItemId + 1);
				    					fields[2] = "" + (Integer.parseInt(fields[2]) - (amountToRemove - amountRemoved));
				    					line = fields[0] + "\t" + fields[1] + "\t" + fields[2];
				    					amountRemoved = amountToRemove;
				    				}
				    				else
				    				{
				    					//Whole stack goes, so delete the line
				    					amountRemoved += Integer.parseInt(fields[2]);
				    					// The emptied line is still stored and written, so it
				    					// becomes a blank line in the file.
				    					line = "";
				    				}
				    			}
							} else if (line.contains("character-equip")) {
								String[] fields = line.split("\t");
								//only touch lines holding the item being trimmed
				    			if (Integer.parseInt(fields[1]) == trimItemId)
				    			{
				    				//compare the stack with what still has to be removed
				    				if (Integer.parseInt(fields[2]) > amountToRemove - amountRemoved)
				    				{
				    					fields[1] = "" + trimItemId;
				    					fields[2] = "" + (Integer.parseInt(fields[2]) - (amountToRemove - amountRemoved));
				    					line = fields[0] + "\t" + fields[1] + "\t" + fields[2];
				    					amountRemoved = amountToRemove;
				    				}
				    				else
				    				{
				    					amountRemoved += Integer.parseInt(fields[2]);
				    					line = "";
				    				}
				    			}
							}
						}
					}
				}
				fileToWrite[i] = line;
			}
			scanner.close();
			// FileWriter truncates the file, so every stored line, the emptied ones included, is
			// written back with CRLF endings.
			FileWriter fstream = new FileWriter(charfile);
			for (int i = 0; i < fileToWrite.length; i++)
			{
				fstream.write(fileToWrite[i] + "\r\n");
			}
			fstream.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		trimmedTotal += amountRemoved;
		String name = charfile.getName();
		name = name.replace(".txt", "");
		Main.appendLog(name + ": " + amountRemoved);
	}
	/**
	 * Consumes the scanner to its end; the caller closes it and opens a new scanner to read the
	 * lines.
	 */
	public static final int countLines(Scanner fileToCount) {
		int lines = 0;
		while (fileToCount.hasNextLine())
		{
			fileToCount.nextLine();
			lines++;
		}
		return lines;
	}
	/**
	 * Uses the same section parser as countItemsInFile but matches trimItemId, and returns the sum
	 * without logging or touching any total; BackgroundTask compares the result with maxAmount to
	 * decide how much trimItemsInFile removes.
	 */
	public static final int countMatchingItems(File charfile) {
		int amount = 0;
		String line = "";
        boolean EOF = false;
        int readMode = 0;
        BufferedReader characterFile = null;
    	try {		
    		characterFile = new BufferedReader(new FileReader(charfile));
    	} catch (FileNotFoundException fileex) {		
    	}
    	while (EOF == false && line != null) {
			line = line.trim();
			int spot = line.indexOf("=");
			if (spot > -1) {
				String key = line.substring(0, spot);
				key = key.trim();
				String value = line.substring(spot + 1);
				value = value.trim();
				String fields[] = value.split("\t");
				switch (readMode) 
				{
					case 1:
						if (key.equals("character-equip"))
						{
			    			// Same id rule as trimItemsInFile, equipment by trimItemId and items
			    			// and bank by trimItemId + 1, so counting and removing agree.
			    			if (Integer.parseInt(fields[1]) == trimItemId)
			    			{
			    				amount += Integer.parseInt(fields[2]);
			    			}
						}
						break;
	
					case 2:
						if (key.equals("character-item"))
						{
			    			if (Integer.parseInt(fields[1]) == trimItemId + 1)
			    			{
			    				amount += Integer.parseInt(fields[2]);
			    			}				
						}
						break;
						
					case 3:
						if (key.equals("character-bank"))
						{
			    			if (Integer.parseInt(fields[1]) == trimItemId + 1)
			    			{
			    				amount += Integer.parseInt(fields[2]);
			    			}
						}
						break;
	
					default:
						break;
				}
			} else {
				if (line.equals("[ACCOUNT]"))
				{
					readMode = -1;
				}
				else if (line.equals("[CHARACTER]"))
				{
					readMode = -1;
				}
				else if (line.equals("[EQUIPMENT]"))
				{
					readMode = 1;
				}
				else if (line.equals("[LOOK]"))
				{
					readMode = -1;
				}
				else if (line.equals("[SKILLS]"))
				{
					readMode = -1;
				}
				else if (line.equals("[ITEMS]"))
				{
					readMode = 2;
				}
				else if (line.equals("[BANK]"))
				{
					readMode = 3;
				}
				else if (line.equals("[FRIENDS]"))
				{
					readMode = -1;
				}
				else if (line.equals("[IGNORES]"))
				{
					readMode = -1;
				}
				else if (line.equals("[EOF]"))
				{
	                try {
	                    characterFile.close();
	                } catch (IOException ioexception) { }
				}
		    }
	
		    try {	
		    	line = characterFile.readLine();
		    } catch (IOException ioexception1) {
		    	EOF = true;
		    }
		}
	    try {
	    	characterFile.close();
	    } catch (IOException ioexception) { }
	    return amount;
	}
	/**
	 * Reads character-rights and memberStatus from the [CHARACTER] section of one file, then
	 * classifies the player, logging and counting only ranks whose box is ticked.
	 */
	public static final void checkRank(File charfile) {
		int rights = 0;
		int memberStatus = 0;
		String line = "";
        boolean EOF = false;
        int readMode = 0;
        BufferedReader characterFile = null;
    	try {		
    		characterFile = new BufferedReader(new FileReader(charfile));
    	} catch (FileNotFoundException fileex) {		
    	}
    	while (EOF == false && line != null) {
			line = line.trim();
			int spot = line.indexOf("=");
			if (spot > -1) {
				String key = line.substring(0, spot);
				key = key.trim();
				String value = line.substring(spot + 1);
				value = value.trim();
				switch (readMode) 
				{
					case 1:
						if (key.equals("character-rights"))
						{
			    			// These values are single integers rather than tab-separated parts, so
			    			// the trimmed value is parsed directly.
			    			rights = Integer.parseInt(value);
						}
						if (key.equals("memberStatus"))
						{
							memberStatus = Integer.parseInt(value);
						}						
						break;
	
					default:
						break;
				}
			} else {
				if (line.equals("[ACCOUNT]"))
				{
					readMode = -1;
				}
				else if (line.equals("[CHARACTER]"))
				{
					readMode = 1;
				}
				else if (line.equals("[EQUIPMENT]"))
				{
					readMode = -1;
				}
				else if (line.equals("[LOOK]"))
				{
					readMode = -1;
				}
				else if (line.equals("[SKILLS]"))
				{
					readMode = -1;
				}
				else if (line.equals("[ITEMS]"))
				{
					readMode = -1;
				}
				else if (line.equals("[BANK]"))
				{
					readMode = -1;
				}
				else if (line.equals("[FRIENDS]"))
				{
					readMode = -1;
				}
				else if (line.equals("[IGNORES]"))
				{
					readMode = -1;
				}
				else if (line.equals("[EOF]"))
				{
	                try {
	                    characterFile.close();
	                } catch (IOException ioexception) { }
				}
		    }
	
		    try {	
		    	line = characterFile.readLine();
		    } catch (IOException ioexception1) {
		    	EOF = true;
		    }
		}
	    try {
	    	characterFile.close();
	    } catch (IOException ioexception) { }
	    String username = charfile.getName();
	    username = username.replace(".txt", "");
	    // Rights 0 with memberStatus 1 or 2 is donator or donator+, rights 1 is moderator, and
	    // rights 2 or 3 is administrator; any other pair, or a rank whose box is unticked, is
	    // neither logged nor counted. Example: rights 0 and memberStatus 2 with the second box
	    // ticked raises rankCounts[1].
	    if (rights == 0)
	    {
	    	if (memberStatus == 1 && Main.rankBoxes[0].isSelected()) //Donator
	    	{
	    		Main.appendLog(username  + ": donator");
	    		rankCounts[0]++;
	    	}
	    	else if (memberStatus == 2 && Main.rankBoxes[1].isSelected()) //Super Donator
	    	{
	    		Main.appendLog(username  + ": donator+");
	    		rankCounts[1]++;
	    	}
	    }
	    else if (rights == 1 && Main.rankBoxes[2].isSelected()) //Moderator
	    {
	    	Main.appendLog(username  + ": moderator");
	    	rankCounts[2]++;
	    }
	    else if ((rights == 2  || rights == 3) && Main.rankBoxes[3].isSelected()) //Administrator
	    {
	    	Main.appendLog(username  + ": administrator");
	    	rankCounts[3]++;
	    }
	}
}
