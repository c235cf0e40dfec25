/*
 * Stand-in for the host client that loads collectors, which no registry
 * serves: it plays the host for one collector run and no more (see README.md).
 *
 * java -cp 'target/classes:target/lib/*' com.ibm.jac.HostRunner <collector class> [NAME=value ...]
 *
 * A parameter name given again adds a value. Each returned Message is printed:
 * its table, then its rows, headers first.
 */
package com.ibm.jac;

import java.util.Vector;

public class HostRunner {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: HostRunner <collector class> [NAME=value ...]");
            System.exit(2);
        }
        CollectorV2 collector = (CollectorV2) Class.forName(args[0]).newInstance();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 1) {
                System.err.println("parameter expected as NAME=value: " + args[i]);
                System.exit(2);
            }
            String name = args[i].substring(0, eq);
            Vector values = collector.getParameterValues(name);
            values.addElement(args[i].substring(eq + 1));
            collector.setParameterValues(name, values);
        }
        collector.start();
        Message[] messages = collector.executeV2();
        for (int i = 0; i < messages.length; i++) {
            System.out.println(messages[i].getTable());
            Vector rows = messages[i].getDataVector();
            for (int r = 0; r < rows.size(); r++) {
                Object[] row = (Object[]) rows.elementAt(r);
                StringBuffer line = new StringBuffer("  ");
                for (int c = 0; c < row.length; c++) {
                    line.append(c > 0 ? " | " : "").append(row[c]);
                }
                System.out.println(line);
            }
        }
    }
}
