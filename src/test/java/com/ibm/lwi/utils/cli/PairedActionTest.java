/*
 * Exercises PairedAction through JUnit with an "-app" action that needs a value, one required key
 * "-o" and one optional key "-threads". Argument arrays go through validate, then the tests check
 * the accessors, the rejected lines, the validator hook and both string renderings. Each case
 * builds its own action, so no parsed state is shared between tests.
 */
package com.ibm.lwi.utils.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PairedActionTest {

    /**
     * A new instance per call means each case parses into an action that no other case has
     * touched.
     */
    private static PairedAction app() {
        return new PairedAction("-app", true, new String[] {"-o"}, new String[] {"-threads"});
    }

    private static boolean parse(String... args) {
        return app().validate(args);
    }

    @Test
    public void mainPrintsBareAction() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is redirected into the buffer, and the finally block puts System.out back even if
        // main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            PairedAction.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // With no arguments, main is expected to print the bare "-dump" action; trim drops the
        // line ending.
        assertEquals("&action=-dump", buf.toString().trim());
    }

    @Test
    public void parsesLineAndReadsValues() {
        PairedAction action = app();
        // The leading "tool" token is accepted, and keys may come in any order: "-threads" comes
        // before "-o" here.
        assertTrue(action.validate(new String[] {"tool", "-app", "x.xml", "-threads", "8", "-o", "out.xml"}));
        assertTrue(action.equals("-app"));
        assertFalse(action.equals("-o"));
        assertTrue(action.hasValue());
        assertEquals("x.xml", action.getValue());
        assertEquals("out.xml", action.getRequiredValue("-o"));
        assertEquals("8", action.getOptionalValue("-threads"));
        // getRequiredValue answers only for required keys, so the optional "-threads" reads as
        // null even though it was given.
        assertNull(action.getRequiredValue("-threads"));

        PairedAction partial = app();
        assertTrue(partial.validate(new String[] {"-app", "x.xml", "-o", "out.xml"}));
        // A declared optional key that was not given reads as "", while an undeclared key such as
        // "-x" reads as null.
        assertEquals("", partial.getOptionalValue("-threads"));
        assertNull(partial.getOptionalValue("-x"));
    }

    @Test
    public void rejectsBadLines() {
        // Each message names the rule its line breaks.
        assertFalse("no action", parse("-o", "out.xml"));
        assertFalse("no value", parse("-app"));
        assertFalse("no required", parse("-app", "x.xml"));
        assertFalse("required missing", parse("-app", "x.xml", "-threads", "8"));
        assertFalse("unknown key", parse("-app", "x.xml", "-o", "out.xml", "-x", "1"));
        assertFalse("repeated key", parse("-app", "x.xml", "-o", "a", "-o", "b"));
        assertFalse("key without value", parse("-app", "x.xml", "-o"));
        assertFalse("last key without value", parse("-app", "x.xml", "-o", "out.xml", "-threads"));
    }

    @Test
    public void bareActionNeedsNoValue() {
        // A name-only action with no required keys (null list) passes on its name alone; the next
        // line fails once "-o" is required.
        assertTrue(new PairedAction("-dump", false, null, new String[] {"-v"}).validate(new String[] {"-dump"}));
        assertFalse(new PairedAction("-dump", false, new String[] {"-o"}).validate(new String[] {"-dump"}));
    }

    @Test
    public void validatorReplacesAndRejects() {
        IActionValidator upper = new IActionValidator() {
            public String validateParam(IAction action, String name, String value) {
                // Every kept value is upper-cased, and "bad" is rejected by returning null.
                return "bad".equals(value) ? null : value.toUpperCase();
            }
        };
        PairedAction action = app();
        action.setValidator(upper);
        assertTrue(action.validate(new String[] {"-app", "x.xml", "-o", "out"}));
        // The action value goes through the validator as well as the key values.
        assertEquals("X.XML", action.getValue());
        assertEquals("OUT", action.getRequiredValue("-o"));

        action = app();
        action.setValidator(upper);
        assertFalse("action value", action.validate(new String[] {"-app", "bad", "-o", "out"}));
        action = app();
        action.setValidator(upper);
        assertFalse("param value", action.validate(new String[] {"-app", "x.xml", "-o", "bad"}));
    }

    @Test
    public void rendersParsedAction() {
        PairedAction action = app();
        action.validate(new String[] {"-app", "x.xml", "-o", "out.xml", "-threads", "8"});
        assertEquals("&action=-app&actionVal=x.xml&-o=out.xml&-threads=8", action.toURLString());
        assertEquals("Action: -app=x.xml&-o=out.xml&-threads=8", action.toString());

        PairedAction unfilled = app();
        unfilled.validate(new String[] {"-app", "x.xml", "-o", "out.xml"});
        // An optional key that was not given is left out of the URL form, though getOptionalValue
        // gives "" for it.
        assertEquals("&action=-app&actionVal=x.xml&-o=out.xml", unfilled.toURLString());
    }
}
