#!/bin/bash
# Builds the native stand-ins in this folder (stand-ins for the app's JNI libraries, see each .c
# file) into lib<name>.so in the folder given as the first argument. Needs gcc and a JDK.
set -euo pipefail
out="${1:?usage: build.sh <output folder>}"
here="$(cd "$(dirname "$0")" && pwd)"
java_home="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$out"
for src in "$here"/*.c; do
	name="$(basename "$src" .c)"
	gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
		-o "$out/lib$name.so" "$src" -lm
done
