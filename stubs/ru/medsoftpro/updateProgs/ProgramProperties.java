/*
 * Stand-in for the outside update-server client (ru.medsoftpro.updateProgs) that cannot be had,
 * written from the project's callers: the program-options source handed to ServerManager
 * (implemented by the project's ProgramOptionsStore). The stand-in ServerManager reads nothing
 * from it, so the interface declares no members.
 */
package ru.medsoftpro.updateProgs;

public interface ProgramProperties {
}
