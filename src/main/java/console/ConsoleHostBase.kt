package console

import app.launcher.DockLauncher

/**
 * The console host layer of the home chain: the dock launcher and its console, on which the
 * overlay, file browser and feed layers build.
 */
abstract class ConsoleHostBase : DockLauncher()
