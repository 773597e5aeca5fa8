package com.ibm.lwi.utils.cli;

/**
* *********************************************************************
* A command line action: its name, its optional value and the parameters that follow it.
* PairedAction is the implementation of the type "-action actionVal -key value ...".
*/
public interface IAction {

    /**
     * See if it is the action we are looking for
     *
     * @param actionName Name to compare with the action name
     * @return true if the names are equal
     */
    boolean equals(String actionName);

    /**
     * @return true if value is required
     */
    boolean hasValue();

    /**
     * @return Action value, null if nothing specified
     */
    String getValue();

    /**
     * This method is for command line parsing and must be given the array of things that follow the command name.
     *
     * @param args Array of parameters that follow the command name
     * @return true if arguments are valid for the command
     */
    boolean validate(String[] args);

    /**
     * @return the action in URLString format, i.e. &action=name&actionVal=value&key1=val1&...
     */
    String toURLString();
}
