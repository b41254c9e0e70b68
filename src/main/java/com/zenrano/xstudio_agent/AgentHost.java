package com.zenrano.xstudio_agent;

import com.zenrano.xlauncher.tabular_manual.CLauncherImpl;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * STAND-IN for the test agent, which can't be had: does its part for its launcher plug-ins and
 * no more. Given a launcher name and a campaign session id, it loads that session from the
 * server into the launcher and shows the launcher's window.
 */
public class AgentHost {

	public static void main(final String[] args) {
		String name = args[0];
		int campaignSessionId = Integer.parseInt(args[1]);
		JPanel panel = null;

		if (name.equals("tabular_manual")) panel = new com.zenrano.xlauncher.tabular_manual.CGuiBuilder(load(new CLauncherImpl(), campaignSessionId)).getMainPanel();
		if (name.equals("tabular_step_manual")) panel = new com.zenrano.xlauncher.tabular_step_manual.CGuiBuilder(load(new com.zenrano.xlauncher.tabular_step_manual.CLauncherImpl(), campaignSessionId)).getMainPanel();
		if (name.equals("tree_step_manual")) panel = new com.zenrano.xlauncher.tree_step_manual.CGuiBuilder(load(new com.zenrano.xlauncher.tree_step_manual.CLauncherImpl(), campaignSessionId)).getMainPanel();

		if (panel == null) {
			throw new IllegalArgumentException("no launcher " + name);
		}

		JFrame frame = new JFrame(name + " - CS_" + campaignSessionId);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel);
		frame.setSize(1000, 800);
		frame.setVisible(true);
	} //end main

	/**
	 * @return the launcher, loaded with the campaign session
	 */
	public static <L extends CLauncherImpl> L load(final L launcher, final int campaignSessionId) {
		launcher.load(campaignSessionId);
		return launcher;
	}

} //end class AgentHost
