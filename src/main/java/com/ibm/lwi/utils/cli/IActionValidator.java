package com.ibm.lwi.utils.cli;

/**
* *********************************************************************
* Customizes the validation of an action's value and of its parameter values.
* The callers of the library implement it and hand it to PairedAction.setValidator.
*/
public interface IActionValidator {

    /**
     * Called for the action value and for each parameter value as it is being added.
     *
     * @param action The action being validated
     * @param name Action name for the action value, else the parameter name
     * @param value Value from the command line, null for a last parameter given without value
     * @return the value to keep, possibly changed, or null to reject it
     */
    String validateParam(IAction action, String name, String value);
}
