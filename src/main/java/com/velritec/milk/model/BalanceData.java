/*
 * Holds an account balance as a double.
 */
package com.velritec.milk.model;

public class BalanceData {
	private double balance;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}
