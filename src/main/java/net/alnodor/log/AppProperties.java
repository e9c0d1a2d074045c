package net.alnodor.log;

import java.util.Properties;

/**
 * The application settings, read from and written to the configuration file by SMSGuiFrame.
 */
public class AppProperties extends Properties
{
}
