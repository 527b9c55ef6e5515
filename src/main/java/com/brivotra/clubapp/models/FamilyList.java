package com.brivotra.clubapp.models;

/** A member's family entry. The dashboard only keeps an empty list of them. */
public class FamilyList {
}
