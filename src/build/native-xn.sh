#!/usr/bin/env bash
# Builds the stand-in for the native library native-xn (stubs/native/native-xn.c) with the machine's gcc into
# TARGET/native/libnative-xn.so, for the machine's own architecture (x86_64 or aarch64). Usage: native-xn.sh BASEDIR TARGET
set -euo pipefail
base=$1; target=$2
jdk=${JAVA_HOME:-}
if [ -z "$jdk" ] || [ ! -f "$jdk/include/jni.h" ]; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o "$target/native/libnative-xn.so" "$base/stubs/native/native-xn.c"
