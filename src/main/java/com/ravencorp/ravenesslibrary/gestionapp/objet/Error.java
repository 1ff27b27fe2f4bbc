package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** Error part of an API answer. */
public class Error {
    /**
     * Fields are read only through getters and default to no error.
     */
    private boolean ERROR = false;
    private String ERROR_MESSAGE = "";
    private int ERROR_CODE = 0;

    public boolean isERROR() { return ERROR; }
    public String getERROR_MESSAGE() { return ERROR_MESSAGE; }
    public int getERROR_CODE() { return ERROR_CODE; }
}
