/*
 * Runs one of three scans over the .txt files in ./characters off the Swing event thread. The scan
 * is chosen by the static mode, which Main.handleCommand sets just before calling execute on
 * Main.worker. Mode 1 totals one item id, mode 2 cuts stacks above a maximum, and mode 3 tallies
 * ranks. Each scan reads its inputs from Main.itemParams, adds into Main's static totals, logs
 * through Main.appendLog, zeroes the totals and queues the UI reset on the Swing thread. done()
 * then clears mode and stores a fresh worker for the next run.
 */
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

class BackgroundTask extends SwingWorker<Integer, Void> {
	/**
	 * 0 means no scan is chosen; done() reads it to pick its message and then sets it back to 0.
	 */
	public static int mode = 0;
	@Override
	protected final Integer doInBackground() {
		if (mode == 1) {
			// Copied into itemId because countItemsInFile matches against that static, not against
			// the params array.
			Main.itemId = Main.itemParams[0];
			File[] files = new File("./characters/").listFiles();
			if(files != null) {
				for(int i = 0; i < files.length; i++) {
					// Only .txt entries are read, so any other file in the folder is skipped.
					if(files[i] != null && files[i].getName().endsWith(".txt")) {
						Main.countItemsInFile(files[i]);
					}
				}
			}
			if(Main.itemTotal > 0) {
				Main.appendLog("There are a total of " + Main.itemTotal + " of the item id " + Main.itemId);
			} else {
				Main.appendLog("None of these items exist - perhaps you've entered the wrong id?");
			}
			// Reset after logging so that the next search, which adds into the same static, starts
			// from zero.
			Main.itemTotal = 0;
			// UI changes go through invokeLater because this method runs on the worker thread;
			// putting the item checker labels back and showing the id field again ends the confirm
			// step.
			SwingUtilities.invokeLater(() -> {
				for(int i = 0; i < Main.buttons.length; i++) {
					Main.buttons[i].setText(Main.itemCheckerLabels[i]);
				}
				Main.inputFields[0].setText("");
				Main.inputFields[0].setVisible(true);
				Main.inputPrompts[0].setVisible(true);
			});
		} else if (mode == 2) {
			Main.trimItemId = Main.itemParams[1];
			Main.maxAmount = Main.itemParams[2];
			File[] files = new File("./characters/").listFiles();
			if(files != null) {
				for(int i = 0; i < files.length; i++) {
					if(files[i] != null && files[i].getName().endsWith(".txt")) {
						int count = Main.countMatchingItems(files[i]);
						// Example: a file holding 50 with a max of 20 gets trimItemsInFile(file,
						// 30); files at or below the max are left untouched.
						if(count > Main.maxAmount) {
							Main.trimItemsInFile(files[i], count - Main.maxAmount);
						}
					}
				}
			}
			if(Main.trimmedTotal > 0) {
				Main.appendLog("A total of " + Main.trimmedTotal + " of the item  "+ Main.trimItemId + " have been deleted.");
			} else {
				Main.appendLog("None of the accounts had over max - No items deleted.");
			}
			Main.trimmedTotal = 0;
			SwingUtilities.invokeLater(() -> {
				for(int i = 0; i < Main.inputFields.length; i++) {
					Main.inputFields[i].setVisible(true);
				}
				for(int i = 0; i < Main.inputPrompts.length; i++) {
					Main.inputPrompts[i].setVisible(true);
				}
				for(int i = 0; i < Main.buttons.length; i++) {
					Main.buttons[i].setText(Main.ecoTrimmerLabels[i]);
				}
			});
		} else if (mode == 3) {
			File[] files = new File("./characters/").listFiles();
			if(files != null) {
				for(int i = 0; i < files.length; i++) {
					if(files[i] != null && files[i].getName().endsWith(".txt")) {
						Main.checkRank(files[i]);
					}
				}
			}
			// The summary is printed only if some ticked rank was found; checkRank counts only
			// ranks whose box is ticked, so an unticked rank stays at zero.
			if((Main.rankCounts[0] > 0 && Main.rankBoxes[0].isSelected()) || (Main.rankCounts[1] > 0 && Main.rankBoxes[1].isSelected()) || (Main.rankCounts[2] > 0 && Main.rankBoxes[2].isSelected()) || (Main.rankCounts[3] > 0 && Main.rankBoxes[3].isSelected())) {
				Main.appendLog("");
				Main.appendLog("Total Amounts");
				Main.appendLog("");
				if(Main.rankBoxes[0].isSelected()) {
					Main.appendLog("Donators: " + Main.rankCounts[0]);
				}
				if(Main.rankBoxes[1].isSelected()) {
					Main.appendLog("Donator+ Ranks: " + Main.rankCounts[1]);
				}			
				if(Main.rankBoxes[2].isSelected()) {
					Main.appendLog("Moderators: " + Main.rankCounts[2]);
				}
				if(Main.rankBoxes[3].isSelected()) {
					Main.appendLog("Administrators: " + Main.rankCounts[3]);
				}
			} else {
				Main.appendLog("No ranks found...");
				Main.appendLog("Try promoting some people to staff.");
			}
			// Zeroed after reporting like the item totals, so that the next run starts from zero.
			Main.rankCounts = new int[] {0, 0, 0, 0};
			SwingUtilities.invokeLater(() -> {
				for(int i = 0; i < Main.rankBoxes.length; i++) {
					Main.rankBoxes[i].setVisible(true);
					Main.rankBoxes[i].setSelected(Main.rankBoxDefaults[i]);
				}
				for(int i = 0; i < Main.buttons.length; i++) {
					Main.buttons[i].setText(Main.rankCheckerLabels[i]);
				}
			});
		}
		return 0;
	}
	@Override
	protected final void done() {
		if (isCancelled()) {
			System.out.println("[Server Manager] Process cancelled before completion");
		} else if(mode == 1) {
			System.out.println("[Server Manager] Item Id Check Completed");
		} else if(mode == 2) {
			System.out.println("[Server Manager] Economy Trimming Completed");
		} else if(mode == 3){
			System.out.println("[Server Manager] Rank Checking Completed");
		} else {
			System.out.println("[Server Manager] Unhandled process detected");
		}
		// A SwingWorker runs doInBackground only once, so a new instance is stored here; without
		// it, the next execute on Main.worker would start no scan.
		mode = 0;
		Main.worker = new BackgroundTask();		
	}
}
