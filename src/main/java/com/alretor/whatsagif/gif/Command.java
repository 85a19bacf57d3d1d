package com.alretor.whatsagif.gif;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The arguments of one ffmpeg run.
 */
public class Command {
    /**
     * Held as given. getCommand returns this same array.
     */
    private final String[] command;

    public Command(String[] command) {
        this.command = command;
    }

    public Command(String argument) {
        this(new String[]{argument});
    }

    /**
     * -i input, then the options split on spaces, then output.
     */
    public Command(String input, String options, String output) {
        this(build(new String[]{input}, options, output));
    }

    /**
     * -i input1 -i input2, then the options split on spaces, then output.
     */
    public Command(String input1, String input2, String options, String output) {
        this(build(new String[]{input1, input2}, options, output));
    }

    /**
     * E.g. input a.mp4, options "-vf fps=10", output o.gif gives -i a.mp4 -vf fps=10 o.gif. An
     * option value containing spaces becomes several arguments.
     */
    private static String[] build(String[] inputs, String options, String output) {
        List<String> args = new ArrayList<>();
        for (String input : inputs) {
            args.add("-i");
            args.add(input);
        }
        // Blank options add nothing, so no empty argument reaches ffmpeg.
        if (!options.trim().isEmpty()) {
            args.addAll(Arrays.asList(options.trim().split("\\s+")));
        }
        args.add(output);
        return args.toArray(new String[0]);
    }

    public String[] getCommand() {
        return command;
    }
}
