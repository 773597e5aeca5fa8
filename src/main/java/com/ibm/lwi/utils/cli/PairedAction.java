package com.ibm.lwi.utils.cli;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* *********************************************************************
* This is an implementation that supports a single action with value of type "-action actionVal" and few
* optional pairs of required as well as optional parameters.
* E.g.:
*   -app ./lwi/conf/dump.bcio.lwi_full.xml -o bcio.lwi_full.output-x128.xml -bundle dumper.bcio -threads 128 -memlimit 256m
*       -app is the action with value = the xml
*       -o = bcio.lwi_full.output-x128.xml is the required parameter
*       -bundle = dumper.bcio
*       -threads 128 & -memlimit 256m are optional parameters
* PairedAction can be used by IActionValidator.
*/
public class PairedAction implements IAction {

    private static final String CLASS_NAME = PairedAction.class.getName();
    static Logger logger = Logger.getLogger(PairedAction.class.getPackage().getName());

    private String name;
    private String value;
    private boolean hasValue;
    private Hashtable<String, String> required;
    private Hashtable<String, String> optional;
    private IActionValidator validator;

    public PairedAction(String name) {
        this(name, true);
    }

    public PairedAction(String name, boolean hasValue) {
        this(name, hasValue, null);
    }

    public PairedAction(String name, boolean hasValue, String[] arrRequired) {
        this(name, hasValue, arrRequired, null);
    }

    /**
     * Basic constructor
     *
     * @param name Action name
     * @param hasValue Does the action have a value, or appears by itself
     * @param arrRequired Array of required action parameter names
     * @param arrOptional Array of optional action parameter names
     */
    public PairedAction(String name, boolean hasValue, String[] arrRequired, String[] arrOptional) {
        logger.entering(CLASS_NAME, "PairedAction", name);

        this.name = name;
        this.hasValue = hasValue;
        if (arrRequired != null) {
            required = new Hashtable<String, String>(arrRequired.length);
            for (String val : arrRequired) {
                // The empty string is the "not filled" marker used by checkMap, isValid and
                // mapToString. A name listed twice collapses into one entry.
                required.put(val, ""); // empty value means param is not filled yet
            }
        }
        if (arrOptional != null) {
            optional = new Hashtable<String, String>(arrOptional.length);
            for (String val : arrOptional) {
                optional.put(val, ""); // empty value means param is not filled yet
            }
        }

        logger.exiting(CLASS_NAME, "PairedAction");
    }

    /**
     * Allows to customize parameters validation
     *
     * @param validator Validator applied to the action value and each parameter value
     */
    public void setValidator(IActionValidator validator) {
        logger.entering(CLASS_NAME, "setValidator");
        this.validator = validator;
        logger.exiting(CLASS_NAME, "setValidator");
    }

    /**
     * See if it is the action we are looking for
     *
     * @param actionName Name to compare with the action name
     * @return true if the names are equal
     */
    public boolean equals(String actionName) {
        logger.entering(CLASS_NAME, "equals", actionName);
        // This overloads equals rather than overriding equals(Object), so collections still
        // compare instances by identity.
        boolean res = name.equals(actionName);
        logger.exiting(CLASS_NAME, "equals", "" + res);
        return res;
    }

    /**
     * @return true if value is required
     */
    public boolean hasValue() {
        logger.entering(CLASS_NAME, "hasValue");
        logger.exiting(CLASS_NAME, "hasValue", "" + hasValue);
        return hasValue;
    }

    /**
     * @return Action value, null if nothing specified
     */
    public String getValue() {
        logger.entering(CLASS_NAME, "getValue");
        logger.exiting(CLASS_NAME, "getValue", value);
        return value;
    }

    /**
     * @param key Parameter name
     * @return required pair value
     */
    public String getRequiredValue(String key) {
        logger.entering(CLASS_NAME, "getRequiredValue", key);
        // Returns "" for a declared parameter that was not given, and null for a name that was
        // never declared.
        String res = required != null ? required.get(key) : null;
        logger.exiting(CLASS_NAME, "getRequiredValue", res);
        return res;
    }

    /**
     * @param key Parameter name
     * @return optional pair value, null if there is no such key for specific action
     */
    public String getOptionalValue(String key) {
        logger.entering(CLASS_NAME, "getOptionalValue", key);
        String res = optional != null ? optional.get(key) : null;
        logger.exiting(CLASS_NAME, "getOptionalValue", res);
        return res;
    }

    /**
     * This method is for command line parsing and must be given the array of things that follow the command name.
     *
     * @param args Array of parameters that follow the command name
     * @return true if arguments are valid for the command
     */
    public boolean validate(String[] args) {
        // Anything before the first occurrence of the action name is skipped, and filled values
        // stay in the maps, so a second call on the same instance reports every earlier parameter
        // as a duplicate.
        logger.entering(CLASS_NAME, "validate", args);

        int startInd = 0;
        boolean nameFound = false;
        for (; startInd < args.length; startInd++) {
            if (args[startInd].equals(name)) {
                nameFound = true;
                startInd++;
                break;
            }
        }

        if (!nameFound) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Action name not found: " + name);
            }
            logger.exiting(CLASS_NAME, "validate", "false");
            return false;
        }

        // see if action requires a value
        if (startInd >= args.length) {
            // With no value and no required parameters, the bare action name is enough; optional
            // parameters never make this check fail.
            if (!hasValue && required == null) {
                logger.exiting(CLASS_NAME, "validate", "true");
                return true;
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Action value or required param not found");
            }
            logger.exiting(CLASS_NAME, "validate", "false");
            return false;
        }
        if (hasValue) {
            value = args[startInd];
            if (validator != null) {
                // The validator's result replaces the raw argument, and null marks the action
                // value as rejected.
                value = validator.validateParam(this, name, value);
                if (value == null) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("validateParam failed for action value: " + args[startInd]);
                    }
                    logger.exiting(CLASS_NAME, "validate", "false");
                    return false;
                }
            }
            startInd++;
        }

        if (startInd >= args.length) {
            if (required == null) {
                logger.exiting(CLASS_NAME, "validate", "true");
                return true;
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Parameters array size too short");
            }
            logger.exiting(CLASS_NAME, "validate", "false");
            return false;
        }

        // At least two elements must remain here, since parameters come as key/value pairs; e.g.
        // {"-app", "x.xml", "-o"} stops with startInd = 2 and length = 3.
        if (startInd + 1 >= args.length) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Supports pair params only (key, value): startInd = " + startInd + ", args.length = " + args.length);
                logger.fine(toString());
            }
            logger.exiting(CLASS_NAME, "validate", "false");
            return false;
        }

        int nLim = args.length;
        for (int nInd = startInd; nInd < nLim; nInd++) {
            // For a trailing key with no value, newVal is null. Without a validator, checkMap then
            // rejects the key; with one, the validator receives the null.
            String key = args[nInd], newVal = (nInd + 1) < nLim ? args[nInd + 1] : null;
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Validating: " + key + " = " + newVal);
            }
            // Required is tried before optional. So if a name is in both lists, its first
            // occurrence fills the required entry and a repeat falls through to the optional one.
            if (checkMap(key, newVal, required)) {
                // The extra increment skips the value, so together with the loop increment each
                // pair advances by two.
                nInd++;
            } else if (!checkMap(key, newVal, optional)) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Unsupported param: " + key);
                    logger.fine(toString());
                }
                logger.exiting(CLASS_NAME, "validate", "false");
                return false;
            } else {
                nInd++;
            }
        }

        boolean res = isValid();
        logger.exiting(CLASS_NAME, "validate", "" + res);
        return res;
    }

    /**
     * Check and add the name/value pair to the correct map.
     *
     * @param key Parameter name
     * @param newVal Parameter value
     * @param map Map of supported parameters to fill
     * @return true if name/value pair can be added to the map
     */
    private boolean checkMap(String key, String newVal, Map<String, String> map) {
        logger.entering(CLASS_NAME, "checkMap", key + ", " + newVal + ", " + map);

        if (map == null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("checkMap: map == null");
            }
            logger.exiting(CLASS_NAME, "checkMap", "false");
            return false;
        }

        String val = map.get(key);
        if (val == null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("checkMap: unsupported parameter: " + key);
            }
            logger.exiting(CLASS_NAME, "checkMap", "false");
            return false;
        }
        // A non-empty value means the parameter was already filled. An empty one means it was
        // declared but not yet seen.
        if (val.length() > 0) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("checkMap: duplicate parameter: " + key);
            }
            logger.exiting(CLASS_NAME, "checkMap", "false");
            return false;
        }
        // The validator may replace the value, and null means it was rejected.
        if (validator != null) {
            newVal = validator.validateParam(this, key, newVal);
        }
        // An empty value stored here still counts as unfilled. A repeat is then accepted, and a
        // required parameter left empty fails isValid.
        if (newVal != null) {
            map.put(key, newVal);
            logger.exiting(CLASS_NAME, "checkMap", "true");
            return true;
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("checkMap: newVal == null");
        }
        logger.exiting(CLASS_NAME, "checkMap", "false");
        return false;
    }

    /**
     * Validator checks value of each param as it is being added.
     *
     * @return true if all required parameters were specified
     */
    private boolean isValid() {
        logger.entering(CLASS_NAME, "isValid");
        boolean res = true;

        // Every required key must end with a non-empty value; one missing key is enough to fail.
        if (hasValue && value == null) {
            res = false;
        } else if (required != null) {
            Enumeration<String> keys = required.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement(),
                        val = required.get(key);
                if (val == null || val.length() == 0) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("Missing required param: " + key);
                    }
                    res = false;
                    break;
                }
            }
        }

        logger.exiting(CLASS_NAME, "isValid", "" + res);
        return res;
    }

    /**
     * @return the action in URLString format, i.e. &action=name&actionVal=value&requiredKey1=requiredVal1&... &optionalKeyY=optionalValY
     */
    public String toURLString() {
        logger.entering(CLASS_NAME, "toURLString");
        StringBuffer sb = new StringBuffer(256);

        append(sb, "action", name);
        // Keys and values are appended as they are, without URL encoding.
        if (hasValue && value != null) {
            append(sb, "actionVal", value);
        }
        // Hashtable enumeration order is unspecified, so the order of the pairs can differ from
        // the command line.
        mapToString(sb, required);
        mapToString(sb, optional);

        String res = sb.toString();
        logger.exiting(CLASS_NAME, "toURLString", res);
        return res;
    }

    /**
     * @return String description of the action, all specified arguments and their values
     */
    @Override
    public String toString() {
        logger.entering(CLASS_NAME, "toString");
        StringBuffer sb = new StringBuffer(256);

        sb.append("Action: ");
        sb.append(name);
        if (hasValue) {
            sb.append('=');
            // When no value was set, StringBuffer appends the text "null".
            sb.append(value);
        }
        mapToString(sb, required);
        mapToString(sb, optional);

        String res = sb.toString();
        logger.exiting(CLASS_NAME, "toString", res);
        return res;
    }

    private static void append(StringBuffer sb, String key, String val) {
        sb.append('&');
        sb.append(key);
        sb.append('=');
        sb.append(val);
    }

    private static void mapToString(StringBuffer sb, Hashtable<String, String> map) {
        if (map != null) {
            Enumeration<String> keys = map.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement(),
                        val = map.get(key);
                // Declared but unfilled parameters are left out of the output.
                if (val != null && val.length() > 0) {
                    append(sb, key, val);
                }
            }
        }
    }

    // test
    public static void main(String[] args) {

        // test with hasValue = false
        PairedAction action = new PairedAction("-dump", false);
        String[] params = {"-dump"};

        // With hasValue false and no parameter lists, validate succeeds on the bare name, and the
        // output is "&action=-dump".
        if (action.validate(params)) {
            System.out.println(action.toURLString());
        } else {
            System.out.println("Unsupported");
        }
    }
}
