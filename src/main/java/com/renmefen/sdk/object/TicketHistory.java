/*
 * Plain holder for one ticket history row: seven String values, all set together by the only
 * constructor, with a getter and setter for each.
 */
package com.renmefen.sdk.object;

public class TicketHistory {
    private String ticket;
    private String date;
    private String summary;
    private String status;
    private String name;
    private String employeeType;
    private String ticketDescription;

    /**
     * Stores each argument as given, with no parsing or checks; date and status stay plain text,
     * and there is no no-argument constructor.
     */
    public TicketHistory(String ticket, String date, String summary, String status, String name, String employeeType, String ticketDescription) {
        this.ticket = ticket;
        this.date = date;
        this.summary = summary;
        this.status = status;
        this.name = name;
        this.employeeType = employeeType;
        this.ticketDescription = ticketDescription;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter for name, spelled with a lowercase n, which callers must match exactly.
     */
    public String getname() {
        return name;
    }

    public void setEmployeeType(String employeeType) {
        this.employeeType = employeeType;
    }

    public String getEmployeeType() {
        return employeeType;
    }

    public void setTicketDescription(String ticketDescription) {
        this.ticketDescription = ticketDescription;
    }

    public String getTicketDescription() {
        return ticketDescription;
    }
}
