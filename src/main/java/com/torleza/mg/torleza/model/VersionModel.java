/*
 * Holds a fixed array of unit-and-resident labels and a name set through a package-private
 * constructor.
 */
package com.torleza.mg.torleza.model;

public class VersionModel {
    /**
     * Static and shared; final fixes only the array reference, so its entries can still be
     * reassigned.
     */
    public static final String[] data = {
            "Unit 324 - John Doe",
            "Unit 210 - Jane Roe",
            "Unit 234 - Sam Lee",
            "Unit 123 - Max Hill",
            "Unit 125 - Ann Moss",
            "Unit 210 - Tom Wade",
            "Unit 210 - Kim Ford"
    };
    public String name;

    VersionModel(String name) {
        this.name = name;
    }
}
