package net.alnodor.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for phonebook files: folders and files ending in ".dat".
 */
public class PhonebookFileFilter extends FileFilter
{
    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".dat");
    }

    public String getDescription()
    {
        return "Phonebook Files (*.dat)";
    }
}
